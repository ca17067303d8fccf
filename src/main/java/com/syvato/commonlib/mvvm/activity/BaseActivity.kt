/*
 * A generic base Activity that sets up each screen in a fixed order inside onCreate: layout,
 * toolbar, system bars, intent data, view model, refresh and load-more wiring, then subclass
 * hooks. The view model class is read by reflection from the subclass's generic argument and built
 * by VmFactory with the parameters collected through setValue. Integer codes from the view model
 * drive SmartRefreshLayout, LoadMoreAble and the LoadSir page states, while emits and LiveEventBus
 * events are routed to overridable hooks. onFinish is called from onPause when the activity is
 * finishing, or from onDestroy if isFinishCalled is still false, and font scale is pinned to 1.
 */
package com.syvato.commonlib.mvvm.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.forceHideSoftInput
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import com.syvato.commonlib.ext.inStatusBar
import com.syvato.commonlib.ext.observeData
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.loading.EmptyCallback
import com.syvato.commonlib.loading.ErrorNetCallback
import com.syvato.commonlib.loading.ErrorNormalCallback
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.mvvm.vm.Emit
import com.syvato.commonlib.mvvm.vm.VmFactory
import com.syvato.commonlib.systemui.SystemUiCompat
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.utils.ThemeUtil
import com.syvato.commonlib.utils.key_board.SoftKeyBoardListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.ProgressCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VM : BaseVm> : AppCompatActivity() {
    //点击返回事件不做任何处理
    private var cannotBack = false
    lateinit var viewModel: VM
    var loadService: LoadService<*>? = null
    protected var isFinishCalled = false
    private var toolbar: Toolbar? = null

    protected open val threshold = getDp(44f)
        get() = field

    /**
     * Lets callers check before touching the lateinit viewModel, which stays unassigned when
     * createVM finds no parameterized superclass.
     */
    val isVmInitialized: Boolean get() = this::viewModel.isInitialized
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // In activities opted into payment handling, a new intent that carries data is read as a
        // payment result. A missing payResult
        // parameter counts as false.
        if (isSupportAlipayResult()) intent?.data?.also {
            onAlipayResult(it.getBooleanQueryParameter("payResult", false))
        }
    }

    /**
     * The default just toasts "true" or "false".
     */
    protected open fun onAlipayResult(payResult: Boolean) {
        toast(payResult.toString())
    }

    abstract fun getLayoutId(): Int

    open fun getAppBar(): Toolbar? = null

    /**
     * A non-null value turns on LoadSir: it is the target passed to register, and every show
     * method checks it again before acting.
     */
    open fun getRegisterLoading(): Any? = null

    protected fun initDebugTools() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so SystemUiCompat's multi-window and ignore-status-bar flags
        // are current before the system bar calls below.
        checkMultiWindowMode()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initCustomView(getAppBar())
        initDebugButton()
        setStatusBar()
        if (isStatusBarTextWhite())
            SystemUiCompat.setLightStatusBar(this, false)
        if (isNavigationBarBlack())
            SystemUiCompat.setNavigationBarColor(this, color(R.color.colorBlack))
        // getData runs before createVM so a subclass can read intent extras and call setValue
        // while the map is still unread by VmFactory.
        getData(intent)
        createVM()
        initRefresh()
        initLoadMore()
        // Reading viewModel here throws UninitializedPropertyAccessException if createVM did not
        // assign it, for example when the subclass does not directly extend BaseActivity with a
        // concrete type argument.
        viewModel.observeListLoadState(this) {
            this.switchRefresh(getRefreshView(), it)
        }
        initView()
        ready()
        if (isSupportLiveBus())
            setUpLiveBus()
        if (getRegisterLoading() != null) {
            setUpLoading()
            viewModel.observeState(this) {
                this.switchLoading(it)
            }
        }
        // Subclass observers are attached after the loading observer, and emits are wired last.
        observe()
        setUpEmit()
        setInputSoftListener()
    }

    /**
     * Maps list state codes to finishing calls: -4 ends load-more as failed, -3 ends it
     * successfully after a 100 ms delay, -2 ends refresh and marks no more data, -1 ends refresh
     * and clears the no-more-data flag, and 0 only tells LoadMoreAble the list is empty. Any other
     * code is ignored.
     */
    private fun switchRefresh(refreshLayout: SmartRefreshLayout?, refreshType: Int) {
        when (refreshType) {
            -4 -> {
                refreshLayout?.finishLoadMore(false)
                getLoadMoreAble()?.also {
                    it.finishLoadError()
                }
            }
            -3 -> {
                refreshLayout?.finishLoadMore(100)
                getLoadMoreAble()?.also {
                    it.finishLoadMore()
                }
            }
            -2 -> {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMoreWithNoMoreData()
                getLoadMoreAble()?.also {
                    it.finishLoadMoreWithNoMoreData()
                }
            }
            -1 -> {
                refreshLayout?.resetNoMoreData()
                getLoadMoreAble()?.also {
                    it.finishLoadMore()
                }
                refreshLayout?.finishRefresh()
            }
            0 -> {
                getLoadMoreAble()?.also {
                    it.refreshEmpty()
                }
            }
            else -> {

            }
        }
    }

    /**
     * Turns off fitsSystemWindows on the decor view's first child so it is not inset for the
     * system bars; initCustomView adds the status bar height back to the toolbar through
     * setTopSafeArea. The casts assume both views are ViewGroups.
     */
    protected fun setStatusBar() {
        inStatusBar()
        ((this.window.decorView as ViewGroup).getChildAt(0) as ViewGroup).fitsSystemWindows =
            false
    }

    /**
     * Adds to the existing top padding on each call, so with an 8 px padding and a 24 px status
     * bar one call gives 32 and a second gives 56.
     */
    protected open fun setTopSafeArea(vararg view: View) {
        view.forEach { rootView ->
            rootView.setPadding(
                rootView.paddingLeft,
                rootView.paddingTop + getStatusBarHeight(),
                rootView.paddingRight,
                rootView.paddingBottom
            )
        }
    }

    open fun setCannotBack(cannotBack: Boolean) {
        this.cannotBack = cannotBack
    }

    /**
     * Does nothing unless initCustomView stored a toolbar. Bounds are set to the drawable's
     * minimum size because setCompoundDrawables draws nothing without bounds, and the icon sits
     * left of the text.
     */
    fun setActionbarRightIcon(@DrawableRes resource: Int, onClick: () -> Unit) {
        val view = getActionbarRightView()
        view?.also {
            it.setOnClickListener {
                onClick.invoke()
            }
            it.toVisible()
            val drawable = ContextCompat.getDrawable(this, resource)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            it.setCompoundDrawables(drawable, null, null, null)
        }
    }

    fun getActionbarRightView(): TextView? {
        return toolbar?.findViewById(R.id.root_tv_toolbar_right)
    }

    /**
     * Only key events are blocked; the toolbar back button calls onBackPressed directly, so
     * cannotBack does not stop it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //禁止返回时拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && cannotBack) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * SystemUiCompat state is updated only when its cached flag differs from the activity's real
     * multi-window state.
     */
    private fun checkMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val isInMultiWindowMode = isInMultiWindowMode
            if (SystemUiCompat.isInMultiWindowMode() != isInMultiWindowMode) {
                SystemUiCompat.setInMultiWindowMode(isInMultiWindowMode)
                SystemUiCompat.setIgnoreStatusBar(SystemUiCompat.isInFreeFormWindowMode(this))
            }
        }
    }

    /**
     * Takes the first type argument of the direct superclass, falling back to BaseVm when it is
     * not a Class. ViewModelProvider keys the instance by class in viewModelStore, so the same
     * view model is returned when the activity is recreated.
     */
    private fun createVM() {
        (this::class.java.genericSuperclass as? ParameterizedType)?.also {
            var vmCls = BaseVm::class.java
            (it.actualTypeArguments[0] as? Class<BaseVm>)?.also { cls ->
                vmCls = cls
            }
            viewModel = ViewModelProvider(
                viewModelStore,
                VmFactory(application, getMap(), this)
            )[vmCls] as VM
        }
    }

    /**
     * A later pair with the same key overwrites the earlier value, and getMap hands out this same
     * map object.
     */
    private val paramsMap: MutableMap<String, Any?> = mutableMapOf()

    fun setValue(vararg pairs: Pair<String, Any?>) {
        pairs.forEach {
            paramsMap[it.first] = it.second
        }
    }

    fun getMap(): Map<String, Any?> {
        return paramsMap
    }

    /**
     * The observer is bound to this activity's lifecycle and receives every LiveBusEvent,
     * including those posted by this activity.
     */
    private fun setUpLiveBus() {
        LiveEventBus.get(LiveBusEvent::class.java).observe(this) {
            onReceiveLiveEvent(it)
        }
    }

    fun postLiveEvent(type: LiveBusEvent.LiveBusEventType, any: Any? = null) {
        LiveEventBus.get(LiveBusEvent::class.java).post(LiveBusEvent(type, any))
    }

    protected open fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {

    }

    private fun setUpEmit() {
        // Types FETCH and SCROLL_TO_TOP are handled here and never reach onReceiveEmit.
        observeData(viewModel.emitLiveData) {
            when (it.type) {
                BaseVm.FETCH -> {
                    onFetch()
                }

                BaseVm.SCROLL_TO_TOP -> {
                    scrollToTop()
                }

                else -> {
                    onReceiveEmit(it)
                }
            }
        }
    }

    open fun onFetch() {

    }

    open fun scrollToTop() {

    }

    open fun onReceiveEmit(emit: Emit) {

    }

    open fun ready() {

    }

    open fun observe() {

    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its bounds in
     * window coordinates; edges count as outside. For an EditText at (0,100) sized 300x50, a touch
     * at (10,120) gives false and one at (10,200) gives true.
     */
    fun isHideInput(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return !((ev.x > left) && (ev.x < right) && (ev.y > top) && (ev.y < bottom))
        }
        return false
    }

    /**
     * Only ACTION_DOWN is checked, and the event is always passed on so the touched view still
     * gets it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN && isSupportMotionEventHideInput()) {
            if (isHideInput(currentFocus, ev)) {
                forceHideSoftInput()
                currentFocus?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    open fun isSupportMotionEventHideInput(): Boolean = false

    /**
     * When the keyboard hides, focus is cleared so the EditText loses its cursor; the listener is
     * only registered when touch hiding is enabled.
     */
    private fun setInputSoftListener() {
        if (isSupportMotionEventHideInput()) {
            SoftKeyBoardListener.setListener(this,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {

                    }

                    override fun keyBoardHide(height: Int) {
                        currentFocus?.clearFocus()
                    }
                })
        }
    }

    /**
     * Pull-to-refresh and load-more both call loadData with isNormal false, leaving true for the
     * subclass's own first load.
     */
    private fun initRefresh() {
        getRefreshView()?.apply {
            setEnableRefresh(true)
            setOnRefreshListener {
                loadData(isNormal = false, isRefresh = true)
            }
        }
    }

    fun initLoadMore() {
        getLoadMoreAble()?.apply {
            setOnLoadMoreListener {
                loadData(isNormal = false, isRefresh = false)
            }
        }
    }

    abstract fun initView()

    open fun loadData(isNormal: Boolean, isRefresh: Boolean) {

    }

    open fun isSupportLiveBus(): Boolean = false

    open fun isSupportAlipayResult(): Boolean = false

    open fun isStatusBarTextWhite(): Boolean = false

    open fun isNavigationBarBlack(): Boolean = false

    open fun emptyHint(): CharSequence = ""

    open fun emptyLogo(): Int = 0
    open fun extraLoading(callback: LoadSir.Builder) {}

    open fun getData(intent: Intent?) {

    }

    open fun getRefreshView(): SmartRefreshLayout? = null
    open fun getLoadMoreAble(): LoadMoreAble? = null

    /**
     * extraLoading can add callbacks before build. The progress callback gets an empty title,
     * reloads go to onRequestReload, and the empty page keeps its layout defaults when emptyHint
     * is empty or emptyLogo is not positive.
     */
    private fun setUpLoading() {
        val builder = LoadSir.Builder()
            .addCallback(EmptyCallback())
            .addCallback(ErrorNetCallback())
            .addCallback(ErrorNormalCallback())
            .addCallback(ProgressCallback.Builder().setTitle("").build())
        extraLoading(builder)
        loadService = builder
            .build()
            .register(getRegisterLoading()) {
                onRequestReload(it)
            }
            .also {
                it.setCallBack(EmptyCallback::class.java) { context, view ->
                    emptyHint().takeIf { hint -> hint.isNotEmpty() }?.also { str ->
                        view.findViewById<TextView>(R.id.emptyHint).text = str
                    }
                    emptyLogo().takeIf { drawable -> drawable > 0 }?.also { res ->
                        view.findViewById<ImageView>(R.id.emptyLogo).setImageResource(res)
                    }
                }
            }
    }

    open fun onRequestReload(view: View) {

    }

    /**
     * -2 shows progress, -1 shows the content, -3 the empty page, -4 the normal error and -5 the
     * network error; other values do nothing.
     */
    fun switchLoading(value: Int) {
        when (value) {
            -2 -> showLoading()
            -1 -> hideLoading()
            -3 -> showEmpty()
            -4 -> showError(false)
            -5 -> showError(true)
            else -> {

            }
        }
    }

    open fun showLoading() {
        if (getRegisterLoading() != null) {
            loadService?.showCallback(ProgressCallback::class.java)
        }
    }

    open fun hideLoading() {
        if (getRegisterLoading() != null) {
            loadService?.showSuccess()
        }
    }

    open fun showEmpty() {
        if (getRegisterLoading() != null) {
            loadService?.showCallback(EmptyCallback::class.java)
        }
    }

    open fun showError(netError: Boolean) {
        if (getRegisterLoading() != null) {
            if (netError) {
                loadService?.showCallback(ErrorNetCallback::class.java)
            } else {
                loadService?.showCallback(ErrorNormalCallback::class.java)
            }
        }
    }

    /**
     * With a null toolbar, setTitle and setActionbarRightIcon later leave the toolbar alone. The
     * light status bar set here is overridden in onCreate when isStatusBarTextWhite returns true,
     * since that check runs afterwards.
     */
    protected fun initCustomView(toolbar: Toolbar?) {
        if (toolbar == null) return
        this.toolbar = toolbar
        setTopSafeArea(toolbar)
        toolbar.findViewById<TextView>(R.id.root_tv_toolbar_title)?.apply {
            text = getTitle()
        }
        toolbar.findViewById<View?>(R.id.root_iv_toolbar_back)?.apply {
            setOnClickListener {
                onBackPressed()
            }
        }
        SystemUiCompat.setLightStatusBar(this, isLightStatusBar())
        SystemUiCompat.setNavigationBarColor(
            this,
            ThemeUtil.getAttrColor(
                this,
                R.attr.navigationBarColor,
                ContextCompat.getColor(this, R.color.colorLightNavigationBar)
            )
        )
    }

    /**
     * Falls back to true when the theme lacks the attribute.
     */
    protected open fun isLightStatusBar(): Boolean {
        return ThemeUtil.getAttrBoolean(this, R.attr.lightStatusBar, true)
    }

    /**
     * Keeps the toolbar title in step with the activity title.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        toolbar?.findViewById<TextView>(R.id.root_tv_toolbar_title)?.apply {
            text = title
        }
    }

    private fun initDebugButton() {
    }

    /**
     * Once isFinishCalled is set, a back press only hides the keyboard and does not reach super.
     */
    override fun onBackPressed() {
        forceHideSoftInput()
        if (!isFinishCalled) super.onBackPressed()
    }

    /**
     * isFinishing is true here after finish() has been called, so the finish work runs at pause
     * instead of waiting for onDestroy.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing && !isFinishCalled) {
            onFinish()
        }
    }

    protected open fun onFinish() {
        isFinishCalled = true
    }

    /**
     * Fallback for when the onPause path has not set isFinishCalled.
     */
    @Deprecated("use {@link #onFinish} instead")
    override fun onDestroy() {
        if (!isFinishCalled) onFinish()
        super.onDestroy()
    }

    /**
     * Forces fontScale to 1 so sp sizes ignore the system font setting; on API 17 and up, new
     * resources come from a configuration context and scaledDensity is reset, so density 3 with
     * fontScale 1.3 gives scaledDensity 3.
     */
    override fun getResources(): Resources {
        var res = super.getResources()
        val config = res.configuration
        val displayMetrics = res.displayMetrics
        if (config.fontScale != 1f) {
            config.fontScale = 1.0f
            if (Build.VERSION.SDK_INT >= 17) {
                res = createConfigurationContext(config).resources
                displayMetrics.scaledDensity = displayMetrics.density * config.fontScale
            } else {
                res.updateConfiguration(config, displayMetrics)
            }
        }
        return res
    }
}
