#!/usr/bin/env bash
# Prepares the Android parts Maven cannot do by itself. Called by maven-antrun-plugin
# (phase generate-sources) after maven-dependency-plugin copied every AAR (transitively) to
#   target/aar-files/main/*.aar  (compile/runtime scope)   target/aar-files/test/*.aar (test scope)
# Usage: android-prepare.sh <basedir> <build-dir> <jarjar class path>
#   AARs built against the old support library (ARouter, SmartRefreshLayout) are jetified with src/build/jetify.rules
#   1. explodes each AAR to target/aars/<scope>/<artifactId>-<version>/
#   2. puts classes.jar (+ libs/*.jar) contents into target/classes (main) / target/test-classes (test)
#      -> they are on kotlinc's, javac's and surefire's class path with no further Maven config
#   3. pins androidx.cardview ids: public.xml generated from src/main/java/androidx/cardview/R.java
#   4. aapt (Debian, v1) links app res + all AAR res against framework-res.apk:
#      target/resources.ap_ and R.java for the app, extra packages and every AAR package (not cardview)
#   5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=$(cd "$1" && pwd); T=$2; JARJAR_CP=${3:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_PKG=com.syvato.user
APP_EXTRA_PKGS="com.syvato.commonlib:com.common.download"
KEEP_R_PKGS="androidx.cardview"          # packages whose R.java the project ships itself
GEN=$T/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1+2: explode AARs, spread their classes
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out" "$T/aars/$scope"
  shopt -s nullglob
  for f in "$T"/aar-files/$scope/*.aar; do
    d=$T/aars/$scope/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # aapt2-only syntax that Debian's aapt (v1) rejects: <id name=".."/>, a format on android: attrs
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
        's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
         s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} + 2>/dev/null || true
      # aapt1 rejects forward references "@id/x" to an id declared later with "@+id/x"
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} + 2>/dev/null || true
      case $(basename "$d") in arouter-api-*|refresh-*)
        java -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$B/src/build/jetify.rules" "$d/classes.jar" "$d/jetified.jar"
        mv "$d/jetified.jar" "$d/classes.jar";; esac
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
      done
    fi
  done
  shopt -u nullglob
done

# 3: the app's own res, copied so that forward "@id/" refs can be rewritten like the AARs'
APPRES=$T/generated-res/main
rm -rf "$APPRES"; mkdir -p "$APPRES"; cp -r "$B/src/main/res/." "$APPRES/"
find "$APPRES" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +

# 4: aapt. First -S is the base; later ones are overlays (--auto-add-overlay adds their new entries).
PIN=$T/generated-res/pinned-ids
RES=(-S "$APPRES" -S "$PIN")
PKGS=$APP_EXTRA_PKGS
for d in "$T"/aars/main/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case ":$KEEP_R_PKGS:$APP_PKG:" in *":$p:"*) continue;; esac
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
AAPT_ARGS=(package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -I "$FW")

# 4a: pin the ids of src/main/java/androidx/cardview/R.java with public.xml. aapt1 insists that
#     type 0x01 is attr ("First type is not attr!") unless slot 0x01 stays empty, so every type gets
#     a public type id: cardview's types keep theirs, the others take free ids (never 0x01).
rm -rf "$PIN"; mkdir -p "$PIN/values"
echo '<resources/>' > "$PIN/values/public.xml"
CARD_R=$B/src/main/java/androidx/cardview/R.java
CARD_AAR=$(ls -d "$T"/aars/main/cardview-* 2>/dev/null | head -1 || true)
if [ -f "$CARD_R" ] && [ -n "$CARD_AAR" ]; then
  rm -rf "$T/aapt-pass1"; mkdir -p "$T/aapt-pass1"
  "$AAPT" "${AAPT_ARGS[@]}" "${RES[@]}" -J "$T/aapt-pass1" --output-text-symbols "$T/aapt-pass1"
  awk -v aarvals="$CARD_AAR/res/values/values.xml" -v rtxt="$T/aapt-pass1/R.txt" '
    BEGIN {
      while ((getline l < aarvals) > 0) if (match(l, /<style name="[^"]+"/)) {
        n = substr(l, RSTART+13, RLENGTH-14); u = n; gsub(/\./, "_", u); style[u] = n }
      while ((getline l < rtxt) > 0) { split(l, f, " ")
        if (f[1] == "int" && f[2] != "styleable" && !(f[2] in first)) { first[f[2]] = f[3]; order[++nt] = f[2] } }
      print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
    /static final class [a-z]+ / { t = $5 }
    /static final int [A-Za-z0-9_]+ = [0-9]+;/ && t != "styleable" {
      name = $5; id = $7; sub(/;/, "", id); tid = int(id / 65536) % 256; used[tid] = 1; pinned[t] = 1
      if (t == "style") { if (!(name in style)) { print "unknown style " name > "/dev/stderr"; exit 1 } name = style[name] }
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, name, id }
    END {
      next_id = 2
      for (i = 1; i <= nt; i++) { t = order[i]; if (t in pinned) continue
        while (next_id in used) next_id++
        used[next_id] = 1
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", t, first[t], next_id }
      print "</resources>" }
  ' "$CARD_R" > "$PIN/values/public.xml"
fi

# 4b: the real link
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" "${AAPT_ARGS[@]}" "${RES[@]}" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$PKGS"
# the project keeps its own androidx/cardview/R.java
for k in ${KEEP_R_PKGS//:/ }; do rm -rf "$GEN/${k//.//}"; done
# aapt's javadoc makes ~2 MB per R.java (x ~50 packages); kotlinc and javac parse all of it
find "$GEN" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +

# 5: Robolectric "build system API" config (binary resources)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prepare: $(ls "$T"/aars/main | wc -l) main AARs, $(ls "$T"/aars/test | wc -l) test AARs, R for ${PKGS//:/ }"
