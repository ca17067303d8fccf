/*
 * Holds one product as it arrives from JSON and as it is passed between Android components in a
 * Parcel. Gson fills the fields by name, and the @SerializedName alternates let several payload
 * spellings land in one field. The same class also stands for gift goods, which nest through
 * giftGoods. The Parcel constructor and writeToParcel must handle every field in the same order
 * and with the same type, since a Parcel carries no field names. A few derived methods build tag
 * lists, test for a type-2 deposit, compare originalPrice with price and compute a line total from
 * price and goodNumber.
 */
package com.syvato.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syvato.commonlib.model.BaseImage;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BaseProduct implements Parcelable {

    /**
     * When reading JSON, any of id, gid, goodId or detailId fills this field; when writing, only
     * "id" is used. If a payload carries more than one of these names, Gson keeps whichever it
     * reads last.
     */
    @SerializedName(value = "id", alternate = {"gid", "goodId", "detailId"})
    private long id;
    @SerializedName(value = "title", alternate = {"goodName"})
    private String title;
    private String subTitle;
    /**
     * Read from either goodType or type; isDeposit compares this value with 2.
     */
    @SerializedName(value = "goodType", alternate = {"type"})
    private int type;
    private String giftTime;
    private String specialTime;
    private double guidePrice;
    private double originalPrice;
    private double price;
    @SerializedName(value = "deposit", alternate = {"depositPrice"})
    private double depositPrice;
    private double balance;
    private String rate;
    private String rule;
    private String sku;
    private int skuNumber;
    private int activityType;
    private String approval;
    private String unit;

    private String standard;
    private String freightDescr;
    private String demand;
    private int orderStatus;

    private ManufacturerModel manufacturer;
    private BaseImage image;
    private List<BaseImage> detailImages;
    private List<BaseImage> headImages;

    /**
     * True only when type is 2 and depositPrice is strictly positive, so a type-2 product with
     * depositPrice 0 returns false.
     */
    public boolean isDeposit() {
        return type == 2 && depositPrice > 0;
    }

    /**
     * Nested products of this same class; they are parceled recursively through CREATOR, so each
     * gift writes its own full set of fields.
     */
    private List<BaseProduct> giftGoods;


    /**
     * Quantity taken from goodNumber, giftNumber or num in JSON; it is the count getTotalPrice
     * multiplies by, and it is separate from number.
     */
    @SerializedName(value = "goodNumber",alternate = {"giftNumber", "num"})
    private int goodNumber;
    private List<String> gifts;
    private List<BaseProductActivityModel> giftVOS;
    private List<BaseProductActivityModel> specialVOS;
    private String period;
    private boolean isMember;
    private boolean isNew;
    private boolean isSelected;
    private int number;
    private long activityTime;
    /**
     * Reads fields back in the exact order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read and yields wrong values.
     */
    protected BaseProduct(Parcel in) {
        demand = in.readString();
        giftTime = in.readString();
        specialTime = in.readString();
        title = in.readString();
        subTitle = in.readString();
        rate = in.readString();
        unit = in.readString();
        guidePrice = in.readDouble();
        originalPrice = in.readDouble();
        price = in.readDouble();
        depositPrice = in.readDouble();
        this.balance = in.readDouble();
        rule = in.readString();
        sku = in.readString();
        approval = in.readString();
        skuNumber = in.readInt();
        activityType = in.readInt();
        orderStatus = in.readInt();
        standard = in.readString();
        // Nested Parcelables are read with their own class loader so the type can be found while
        // unparceling.
        image = in.readParcelable(BaseImage.class.getClassLoader());
        // createTypedArrayList returns null when the writer stored a null list, so these lists may
        // still be null after unparceling.
        detailImages = in.createTypedArrayList(BaseImage.CREATOR);
        headImages = in.createTypedArrayList(BaseImage.CREATOR);
        giftVOS = in.createTypedArrayList(BaseProductActivityModel.CREATOR);
        gifts = in.createStringArrayList();
        specialVOS = in.createTypedArrayList(BaseProductActivityModel.CREATOR);
        giftGoods = in.createTypedArrayList(BaseProduct.CREATOR);
        manufacturer = in.readParcelable(ManufacturerModel.class.getClassLoader());

        id = in.readLong();
        // cartId is declared further down the class but is still read here, between id and isNew;
        // it has no setter in this class.
        cartId = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isNew = in.readByte() != 0;
        isMember = in.readByte() != 0;
        type = in.readInt();
        number = in.readInt();
        goodNumber = in.readInt();
        isSelected = in.readByte() != 0;
        period = in.readString();
        freightDescr = in.readString();
        activityTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(demand);
        dest.writeString(giftTime);
        dest.writeString(specialTime);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(rate);
        dest.writeString(unit);
        dest.writeDouble(guidePrice);
        dest.writeDouble(originalPrice);
        dest.writeDouble(price);
        dest.writeDouble(depositPrice);
        dest.writeDouble(this.balance);
        dest.writeString(rule);
        dest.writeString(sku);
        dest.writeString(approval);
        dest.writeInt(skuNumber);
        dest.writeInt(activityType);
        dest.writeInt(orderStatus);
        dest.writeString(standard);
        dest.writeParcelable(image, flags);
        dest.writeTypedList(detailImages);
        dest.writeTypedList(headImages);
        dest.writeTypedList(giftVOS);
        dest.writeStringList(gifts);
        dest.writeTypedList(specialVOS);
        dest.writeTypedList(giftGoods);
        dest.writeParcelable(manufacturer, flags);

        dest.writeLong(id);
        dest.writeLong(cartId);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isMember ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(number);
        dest.writeInt(goodNumber);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(period);
        dest.writeString(freightDescr);
        dest.writeLong(activityTime);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android needs this public static CREATOR to rebuild the object, and the constructor above
     * also uses it for nested giftGoods.
     */
    public static final Creator<BaseProduct> CREATOR = new Creator<BaseProduct>() {
        @Override
        public BaseProduct createFromParcel(Parcel in) {
            return new BaseProduct(in);
        }

        @Override
        public BaseProduct[] newArray(int size) {
            return new BaseProduct[size];
        }
    };

    /**
     * Leaves every number at 0, every boolean false and every reference null; Gson uses a
     * no-argument constructor when one exists.
     */
    public BaseProduct() {

    }

    /**
     * Adds giftTime, then specialTime, skipping each one that is null or empty, and returns a new
     * list on every call. Example: giftTime "A" with an empty specialTime gives ["A"], and two
     * blank values give an empty list.
     */
    public List<String> getTags() {

        List<String> tags = new ArrayList<>();

        if(!TextUtils.isEmpty(giftTime)) {
            tags.add(giftTime);
        }

        if(!TextUtils.isEmpty(specialTime)) {
            tags.add(specialTime);
        }

        return tags;
    }

    /**
     * Starts with demand if it is non-empty, then appends every entry of gifts in order. A null or
     * empty gifts list adds nothing, and the entries inside gifts are not filtered, so blank
     * strings in it are kept.
     */
    public List<String> getCarTags() {
        List<String> tags = new ArrayList<>();

        if(!TextUtils.isEmpty(demand)) {
            tags.add(demand);
        }

        if(gifts != null && gifts.size() > 0) {
            tags.addAll(gifts);
        }

        return tags;
    }

    /**
     * isSelected is parceled, so the selection survives a trip through a Parcel.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public BigDecimal getTotalPrice() {
        // BigDecimal.valueOf goes through Double.toString, so a price of 0.1 stays exactly 0.1
        // rather than its binary expansion, and goodNumber is converted exactly. Example: price
        // 12.5 and goodNumber 3 give 37.5. A goodNumber of 0 gives 0, and a negative count gives a
        // negative total.
        return BigDecimal.valueOf(price).multiply(new BigDecimal(goodNumber));
    }

    public String getTitle() {
        return title;
    }

    public int getSkuNumber() {
        return skuNumber;
    }

    public String getGiftTime() {
        return giftTime;
    }

    public double getGuidePrice() {
        return guidePrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * The comparison is strict, so equal prices return false, as does an originalPrice of 0 when
     * price is positive.
     */
    public boolean canShowOriginalPrice() {
        return originalPrice > price;
    }

    public double getPrice() {
        return price;
    }

    public double getDepositPrice() {
        return depositPrice;
    }

    public double getBalance() {
        return balance;
    }

    public long getActivityTime() {
        return activityTime;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setActivityTime(long activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getRate() {
        return rate;
    }

    public String getSpecialTime() {
        return specialTime;
    }

    public String getRule() {
        return rule;
    }

    public BaseImage getImage() {
        return image;
    }

    public String getSku() {
        return sku;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getStandard() {
        return standard;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUnit() {
        return unit;
    }

    public long getId() {
        return id;
    }

    public long getCartId() {
        return cartId;
    }

    /**
     * Declared here, below its getter; it is parceled right after id.
     */
    private long cartId;

    public String getPeriod() {
        return period;
    }

    public String getFreightDescr() {
        return freightDescr;
    }

    /**
     * number is a separate count from goodNumber, and getTotalPrice does not use it.
     */
    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public int getGoodNumber() {
        return goodNumber;
    }

    /**
     * The total is computed on each call rather than stored, so changing the quantity changes
     * getTotalPrice at once.
     */
    public void setGoodNumber(int goodNumber) {
        this.goodNumber = goodNumber;
    }

    /**
     * Returns the stored list itself, which may be null; changes the caller makes to it affect
     * this product.
     */
    public List<BaseImage> getDetailImages() {
        return detailImages;
    }

    public List<BaseImage> getHeadImages() {
        return headImages;
    }

    public List<BaseProduct> getGiftGoods() {
        return giftGoods;
    }

    public List<BaseProductActivityModel> getGiftVOS() {
        return giftVOS;
    }

    public List<BaseProductActivityModel> getSpecialVOS() {
        return specialVOS;
    }

    public ManufacturerModel getManufacturer() {
        return manufacturer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGiftTime(String giftTime) {
        this.giftTime = giftTime;
    }

    public void setGuidePrice(double guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setImage(BaseImage image) {
        this.image = image;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuNumber(int skuNumber) {
        this.skuNumber = skuNumber;
    }

    public void setSpecialTime(String specialTime) {
        this.specialTime = specialTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDetailImages(List<BaseImage> detailImages) {
        this.detailImages = detailImages;
    }

    public void setGiftGoods(List<BaseProduct> giftGoods) {
        this.giftGoods = giftGoods;
    }

    public void setGiftVOS(List<BaseProductActivityModel> giftVOS) {
        this.giftVOS = giftVOS;
    }

    public void setHeadImages(List<BaseImage> headImages) {
        this.headImages = headImages;
    }

    public void setManufacturer(ManufacturerModel manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSpecialVOS(List<BaseProductActivityModel> specialVOS) {
        this.specialVOS = specialVOS;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isNew() {
        return isNew;
    }
}
