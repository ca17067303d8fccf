/*
 * Provides a base for MVVM fragments that ties a view model, pull-to-refresh, load-more, LoadSir
 * state views, an app-wide event bus and on-screen visibility to the fragment lifecycle.
 * onViewCreated runs a fixed sequence: arguments go into paramsMap, the view model is built from
 * the subclass's generic argument with that map, refresh and load-more listeners are bound, and
 * state codes from the view model are routed into switchRefresh and switchLoading.
 * isObserversAdded keeps observers bound to the fragment from being added twice when the view is
 * recreated. Visibility callbacks pass down to nested BaseFragment children and drive
 * onShowScreen, onHiddenScreen and onLazyLoad.
 */
package com.syvato.commonlib.mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import com.syvato.commonlib.ext.observeData
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.loading.EmptyCallback
import com.syvato.commonlib.loading.ErrorNetCallback
import com.syvato.commonlib.loading.ErrorNormalCallback
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.mvvm.vm.Emit
import com.syvato.commonlib.mvvm.vm.VmFactory
import com.syvato.commonlib.systemui.SystemUiCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.ProgressCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * MVVM Fragment 基类
 * ✅ 统一生命周期管理
 * ✅ ViewModel延迟初始化
 * ✅ 内置刷新/加载更多/状态切换支持
 */
abstract class BaseFragment<VM : BaseVm> : Fragment() {

    /** 顶部安全区域阈值 */
    protected open val threshold: Float = getDp(44.0f)

    /**
     * Stays null until setUpLoading runs, which happens only when getRegisterLoading() returns a
     * target; the show and hide helpers tolerate that null.
     */
    var loadService: LoadService<*>? = null
    /**
     * Holds the most recently inflated root; onCreateView replaces it each time the view is
     * created.
     */
    var rootView: View? = null
    lateinit var viewModel: VM

    /**
     * Set after onLazyLoad runs in onResume and cleared in onDestroy, so the lazy load happens at
     * most once between creation and destruction.
     */
    var isLoaded = false
    /**
     * Guards onFragmentShowScreen and onFragmentHiddenScreen so that several visibility callbacks
     * in a row dispatch only one show or one hide.
     */
    private var isShowScreen = false
    /**
     * True once the first onViewCreated has added the observers bound to the fragment itself
     * rather than to its view; later view recreations skip adding them.
     */
    private var isObserversAdded = false

    // ---------------------- 公共参数 ----------------------
    private val paramsMap = mutableMapOf<String, Any?>()
    /**
     * Cache for fetchViewModel, keyed by lookup kind and class; entries stay for the life of this
     * instance.
     */
    protected val viewModelMap = HashMap<String, ViewModel>(2)
    private val DEFAULT_KEY: String = "com.syvato.commonlib.mvvm.fragment.BaseFragment"


    // ---------------------- 1. 统一 ViewModel 初始化入口 ----------------------
    fun isVmInitialized() = this::viewModel.isInitialized

    /**
     * Returns the cached instance when the key maps to an object of vmClazz; otherwise runs
     * defaultImpl and caches its result. A missing entry also falls through, because
     * isInstance(null) is false. Example: getSharedVM<FooVm>() uses DEFAULT_KEY +
     * "[getSharedVM()]:" + FooVm's canonical name, so the shared and parent lookups of one class
     * are cached apart.
     */
    fun <T : ViewModel> fetchViewModel(
        vmFrom: String,
        vmClazz: Class<T>,
        defaultImpl: () -> T
    ): T {
        val key = "${DEFAULT_KEY}[$vmFrom]:${vmClazz.canonicalName}"
        val appVm: ViewModel? = viewModelMap[key]
        if (vmClazz.isInstance(appVm)) return appVm as T
        return defaultImpl().also {
            viewModelMap[key] = it
        }
    }


    /** 获取与 Activity 共享的全局 ViewModel */
    inline fun <reified T : ViewModel> getSharedVM(): T =
        fetchViewModel("getSharedVM()", T::class.java) {
            // Scoped to the activity's store, so every fragment of that activity gets the same
            // instance; the factory gets the activity's parameter map when it is a BaseActivity,
            // otherwise an empty map.
            ViewModelProvider(
                requireActivity().viewModelStore,
                VmFactory(requireActivity().application, (requireActivity() as? BaseActivity<*>)?.getMap() ?: mutableMapOf(), this)
            ).get<T>(T::class.java)
        }

    /** 获取与父 Fragment 共享的 ViewModel */
    inline fun <reified T : ViewModel> getParentVM(): T? =
        if (parentFragment is BaseFragment<*>) {
            // Reached only when the parent is a BaseFragment; the instance lives in the parent's
            // store and is built with the parent's parameters, not this fragment's.
            fetchViewModel("getParentVM()", T::class.java) {
                ViewModelProvider(
                    requireParentFragment().viewModelStore,
                    VmFactory(
                        requireActivity().application,
                        (parentFragment as BaseFragment<*>).getMap(),
                        this
                    )
                ).get<T>(T::class.java)
            }
        } else null


    // ---------------------- 2. 生命周期 ----------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        // The old root was detached just above so it does not stay in a previous parent;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before initVm: createVM passes getMap() to the factory, so the arguments have
        // to be in paramsMap by then.
        getData(arguments)  // 【1】获取参数
        // Must come before every use of viewModel below; reading the lateinit property before it
        // is set throws.
        initVm()            // 【2】初始化 ViewModel
        initRefresh()       // 【3】初始化下拉刷新
        initLoadMore()      // 【4】初始化上拉加载

        /** 监听 ViewModel 的列表加载状态，并自动调用 switchRefresh */
        if (!isObserversAdded) viewModel.observeListLoadState(this) { loadType ->
            val refreshView: SmartRefreshLayout? = getRefreshView()
            // The refresh view is fetched again on every state change rather than cached.
            switchRefresh(refreshView, loadType)
        }

        initLoading()       // 【5】初始化加载视图
        initView()          // 【6】初始化 View

        if (isSupportLiveBus() && !isObserversAdded) {
            setUpLiveBus()  // 【7】初始化 LiveBus
        }

        // Not guarded by isObserversAdded, so it runs again each time the view is recreated.
        observe()           // 【8】监听 ViewModel 数据
        if (!isObserversAdded) setUpEmit()         // 【9】初始化 Emit
        // Set only at the end, so each guarded registration above sees false on the first pass and
        // true afterwards until onDestroy.
        isObserversAdded = true
    }

    /**
     * LoadSir is set up again on every view creation, since the registered target belongs to the
     * new view, but the state observer is added only once.
     */
    open fun initLoading() {
        getRegisterLoading()?.apply {
            setUpLoading()

            if (!isObserversAdded) viewModel.observeState(this@BaseFragment) { loadType ->
                switchLoading(loadType)
            }
        }
    }

    // ---------------------- 工具：刷新状态切换 ----------------------
    protected open fun switchRefresh(refreshLayout: SmartRefreshLayout?, refreshType: Int) {
        // Codes come from observeListLoadState, and codes not listed are ignored; both the refresh
        // layout and the LoadMoreAble are updated, and either may be absent.
        when (refreshType) {
            // 刷新成功
            -1 -> {
                // Clears a no-more-data state left by an earlier page so load-more works again
                // after a refresh.
                refreshLayout?.resetNoMoreData()
                getLoadMoreAble()?.finishLoadMore()
                refreshLayout?.finishRefresh()
            }
            // 加载更多成功
            -3 -> {
                // The argument is a delay in milliseconds before the footer closes.
                refreshLayout?.finishLoadMore(100)
                getLoadMoreAble()?.finishLoadMore()
            }
            // 加载更多失败
            -4 -> {
                // false marks the load-more as failed instead of finished.
                refreshLayout?.finishLoadMore(false)
                getLoadMoreAble()?.finishLoadError()
            }
            // 没有更多数据
            -2 -> {
                // Also ends a running refresh, since the first page can itself be the last one.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMoreWithNoMoreData()
                getLoadMoreAble()?.finishLoadMoreWithNoMoreData()
            }
            // 数据为空
            0 -> {
                getLoadMoreAble()?.refreshEmpty()
            }
            else -> {}
        }
    }

    /** 为控件顶部增加状态栏高度的内边距 */
    fun setTopSafeArea(vararg view: View) {
        // Padding is added to the current top padding, so calling twice adds the height twice: top
        // 8 px with a 60 px status bar gives 68, then 128.
        view.forEach {
            it.setPadding(it.paddingLeft, it.paddingTop + getStatusBarHeight(), it.paddingRight, it.paddingBottom)
        }
    }

    // ---------------------- 下拉刷新 / 加载更多 ----------------------
    /** 获取下拉刷新控件（子类可覆写） */
    open fun getRefreshView(): SmartRefreshLayout? = null
    /** 获取上拉加载控件（子类可覆写） */
    open fun getLoadMoreAble(): LoadMoreAble? = null
    /** 初始化下拉刷新 */
    private fun initRefresh() {
        // Refresh is enabled only when a subclass supplies a layout; a pull calls loadData(false,
        // true).
        getRefreshView()?.apply {
            setEnableRefresh(true)
            setOnRefreshListener {
                loadData(false, true)
            }
        }
    }
    /** 初始化上拉加载 */
    fun initLoadMore() {
        // Load-more requests call loadData(false, false), which the second argument tells apart
        // from a refresh.
        getLoadMoreAble()?.setOnLoadMoreListener {
            loadData(false, false)
        }
    }

    /** 加载数据（子类可覆写） */
    open fun loadData(isNormal: Boolean, isRefresh: Boolean) {}

    // ---------------------- LoadSir 状态管理 ----------------------
    /** 注册 LoadSir 状态管理（子类返回控件或 View） */
    open fun getRegisterLoading(): Any? = null

    /** 空视图提示（子类可覆写） */
    open fun emptyHint(): CharSequence = ""
    /** 空视图Logo资源ID（子类可覆写） */
    open fun emptyLogo(): Int = 0
    /** 空视图Logo宽高（子类可覆写） */
    open fun emptyLogoSize(): Int = 0
    /** 额外Callback设置（子类可覆写） */
    open fun extraLoading(callback: LoadSir.Builder) {}

    /** 设置 LoadSir 加载视图 */
    fun setUpLoading() {
        // Progress view that showLoading switches to, built with an empty title.
        val loadingCallback = ProgressCallback.Builder()
            .setTitle("")
            .build()

        // These four callbacks are what switchLoading can show; extraLoading may add more before
        // the builder is built.
        val builder: LoadSir.Builder = LoadSir.Builder()
            .addCallback(EmptyCallback())
            .addCallback(ErrorNetCallback())
            .addCallback(ErrorNormalCallback())
            .addCallback(loadingCallback)

        extraLoading(builder)

        // getRegisterLoading() is called again here, so it must return the same target that
        // initLoading checked; a reload tap on a callback view goes to onRequestReload.
        loadService = builder.build()
                .register(getRegisterLoading()) { onRequestReload(it) }
                .apply {
                    // Customises the empty view: the hint is set only when non-empty, the logo
                    // only for a positive resource id, and the size only when positive, so a
                    // subclass overriding none of the three keeps the inflated layout.
                    setCallBack(EmptyCallback::class.java) { _, view: View ->
                        emptyHint()
                            .takeIf { it.isNotEmpty() }
                            ?.let {
                                view.findViewById<TextView>(R.id.emptyHint)
                                    .setText(it)
                            }
                        emptyLogo()
                            .takeIf { it > 0 }
                            ?.let {
                                view.findViewById<ImageView>(R.id.emptyLogo)
                                    .setImageResource(it)
                            }
                        emptyLogoSize()
                            .takeIf { it > 0 }
                            ?.let {
                                // One value sets both width and height in pixels, e.g. 120 gives a
                                // 120 by 120 px logo.
                                view.findViewById<ImageView>(R.id.emptyLogo)
                                    .apply {
                                        layoutParams = layoutParams.apply {
                                            width = it
                                            height = it
                                        }
                                    }
                            }
                    }
                }
    }

    /** LoadSir 重新加载回调 */
    open fun onRequestReload(view: View) {}

    /**
     * Maps codes from observeState: -1 shows content, -2 the progress view, -3 the empty view, -4
     * the general error and -5 the network error; other codes do nothing.
     */
    fun switchLoading(value: Int) {
        when (value) {
            -1 -> hideLoading()
            -2 -> showLoading()
            -3 -> showEmpty()
            -4 -> showError(false)
            -5 -> showError(true)
            else -> {}
        }
    }

    // ---------------------- 加载视图控制 ----------------------
    /** 显示加载状态 */
    open fun showLoading() {
        // Each helper acts only when a target is registered and loadService exists, and otherwise
        // does nothing.
        getRegisterLoading()?.let {
            loadService?.showCallback(ProgressCallback::class.java)
        }
    }
    /** 隐藏加载状态 */
    open fun hideLoading() {
        getRegisterLoading()?.let { loadService?.showSuccess() }
    }
    /** 显示空数据状态 */
    open fun showEmpty() {
        getRegisterLoading()?.let {
            loadService?.showCallback(EmptyCallback::class.java)
        }
    }
    /** 显示失败状态 */
    open fun showError(netError: Boolean) {
        getRegisterLoading()?.let {
            when {
                netError -> loadService?.showCallback(ErrorNetCallback::class.java)
                else -> loadService?.showCallback(ErrorNormalCallback::class.java)
            }
        }
    }

    // ---------------------- ViewModel 初始化 / 数据观察 ----------------------
    /** 初始化 ViewModel（子类可覆写） */
    open fun initVm() { createVM() }
    /** 监听 ViewModel 数据（子类可覆写） */
    open fun observe() {}
    /** 初始化 View（子类可覆写） */
    protected open fun initView() {}

    // ---------------------- 子类必须实现 ----------------------
    /** 获取 Fragment 布局 ID */
    @LayoutRes
    abstract fun getLayoutId(): Int
    /** 第一次 Fragment 可见时回调（子类必须实现） */
    abstract fun onLazyLoad()


    override fun onDestroy() {
        super.onDestroy()
        // Reset so that onLazyLoad runs again, and the observers removed with this lifecycle are
        // added again, if this instance is resumed after being destroyed.
        isLoaded = false
        isObserversAdded = false
    }

    override fun onResume() {
        super.onResume()
        // Called before the lazy load, so onShowScreen runs ahead of onLazyLoad.
        setFragmentTagOnResume()
        // A fragment hidden at resume does not load here, and onHiddenChanged never calls
        // onLazyLoad, so loading waits for a later onResume while visible.
        if (!isLoaded && !isHidden) {
            onLazyLoad()
            isLoaded = true
        }
    }


    /** 通过反射获取 ViewModel 的泛型类型 */
    private fun createVM() {
        // Runs once per instance. The type argument is read from the direct superclass; if that is
        // not parameterized, e.g. class B : A() with A : BaseFragment<FooVm>, the superclass chain
        // is walked up. An argument that is not a plain Class falls back to BaseVm, and the
        // instance is scoped to this fragment's own store.
        if (!isVmInitialized()) {
            (javaClass.genericSuperclass as? ParameterizedType)?.let {
                viewModel = ViewModelProvider(
                    viewModelStore,
                    VmFactory(requireActivity().application, getMap(), this)
                ).get(it.actualTypeArguments[0] as? Class<VM> ?: BaseVm::class.java) as VM
            } ?: run {
                (findParentParameterizedType(javaClass.genericSuperclass))?.let {
                    viewModel = ViewModelProvider(
                        viewModelStore,
                        VmFactory(requireActivity().application, getMap(), this)
                    ).get(it.actualTypeArguments[0] as? Class<VM> ?: BaseVm::class.java) as VM
                }
            }
        }
    }
    /**
     * The recursion ends at a parameterized type or at null, which genericSuperclass yields above
     * Object.
     */
    private fun findParentParameterizedType(type: Type?): ParameterizedType? =
        when (type) {
            null -> null
            is ParameterizedType -> type
            else -> findParentParameterizedType((type as? Class<*>)?.genericSuperclass)
        }


    // ---------------------- LiveBus 设置 ----------------------
    /** 是否启用 LiveBus（默认不启用） */
    open fun isSupportLiveBus(): Boolean = false

    /**
     * Bound to the fragment, not its view, so it is registered once per instance; every
     * LiveBusEvent posted, whatever its type, reaches onReceiveLiveEvent.
     */
    private fun setUpLiveBus() {
        LiveEventBus
            .get(LiveBusEvent::class.java)
            .observe(this) {
                onReceiveLiveEvent(it)
            }
    }
    protected open fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
    }
    fun postLiveEvent(
        type: LiveBusEvent.LiveBusEventType,
        any: Any? = null
    ) {
        // Each BaseFragment with the bus enabled, this one included, receives the event.
        LiveEventBus
            .get(LiveBusEvent::class.java)
            .post(LiveBusEvent(type, any))
    }

    // ---------------------- Emit 事件 ----------------------
    private fun setUpEmit() = observeData(viewModel.emitLiveData) {
        // Dispatches each emit from the view model by its type.
        when (it.type) {
            // Types SCROLL_TO_TOP and FETCH are consumed here and never reach onReceiveEmit.
            BaseVm.SCROLL_TO_TOP -> scrollToTop()
            BaseVm.FETCH -> onFetch()
            else -> onReceiveEmit(it)
        }
    }
    open fun scrollToTop() {}
    open fun onFetch() {}
    open fun onReceiveEmit(emit: Emit) {}

    // ---------------------- 获取参数 / 存储参数 ----------------------
    /** 获取 Fragment 参数（自动解析 Bundle） */
    open fun getData(bundle: Bundle?) {
        // Copies every argument key into paramsMap; a null bundle adds nothing, and a key set
        // earlier with setValue is overwritten.
        bundle?.keySet()?.forEach {
            setValue(it to bundle[it])
        }
    }
    /**
     * Later pairs win on duplicate keys, e.g. setValue("id" to 1, "id" to 2) stores 2.
     */
    fun setValue(vararg kvs: Pair<String, Any?>) {
        if (kvs.isNotEmpty()) {
            kvs.forEach {
                paramsMap[it.first] = it.second
            }
        }
    }
    /**
     * Returns paramsMap itself typed as read-only, so later setValue calls show through to anyone
     * holding the map.
     */
    fun getMap(): Map<String, Any?> = paramsMap


    // ---------------------- Fragment 可见状态管理 ----------------------
    override fun onPause() {
        super.onPause()
        // fragment不可见,一般是跳转到另一个Activity或其他情况下,都需要回调onHiddenScreen()
        setFragmentTagOnPause()
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 若 Fragment 从不可见变为可见状态
        if (!hidden) {
            setFragmentTagOnResume()
        } else {
            // Fragment 从可见变为不可见状态
            setFragmentTagOnPause()
        }
    }

    /**
     * Used where visibility is driven through the user hint; true and false take the same show and
     * hide paths as resume and pause.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setFragmentTagOnResume()
        } else {
            setFragmentTagOnPause()
        }
    }

    /**
     * Hides this fragment first, then its nested BaseFragment children; children of other types
     * are skipped. A fragment with no context stops before the child manager is touched, and
     * exceptions are printed and swallowed.
     */
    private fun setFragmentTagOnPause() {
        onFragmentHiddenScreen()
        try {
            if (context == null) return
            childFragmentManager.fragments?.forEach { val baseFragment = it as? BaseFragment<*>
                baseFragment?.setFragmentTagOnPause() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setFragmentTagOnResume() {
        // Shows only when neither this fragment nor any ancestor is hidden, every level has a true
        // user hint, and this fragment is resumed; e.g. a visible child inside a hidden parent
        // stays hidden. Children are shown after this one.
        if (!isHidden(this) && getUserVisibleHint(this) && isResumed) {
            onFragmentShowScreen()
            try {
                if (context == null) return
                childFragmentManager.fragments?.forEach { val baseFragment = it as? BaseFragment<*>
                    baseFragment?.setFragmentTagOnResume() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Walks up the parent chain; any hidden ancestor counts as hidden.
     */
    private fun isHidden(fragment: Fragment): Boolean =
        if (fragment.isHidden) {
            true
        } else {
            if (fragment.parentFragment != null) isHidden(fragment.parentFragment!!) else false
        }
    /**
     * Open so a subclass can change the rule; the default needs a true hint at every level up to
     * the top fragment.
     */
    protected open fun getUserVisibleHint(fragment: Fragment): Boolean =
        if (!fragment.userVisibleHint) {
            false
        } else if (fragment.parentFragment != null) getUserVisibleHint(fragment.requireParentFragment()) else true


    /**
     * The isShowScreen check makes repeated calls, such as onResume followed by
     * setUserVisibleHint(true), dispatch only once. The lifecycle event lets observers bound to
     * this fragment follow on-screen visibility as well as the platform callbacks.
     */
    private fun onFragmentShowScreen() {
        if (!isShowScreen) {
            isShowScreen = true

            (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            onShowScreen()
        }
    }

    /**
     * Mirror of onFragmentShowScreen: dispatches only when the fragment is currently shown.
     */
    private fun onFragmentHiddenScreen() {
        if (isShowScreen) {
            isShowScreen = false

            (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            onHiddenScreen()
        }
    }


    /**
     * Both settings are applied on show and set back to fixed values in onHiddenScreen, not to
     * what the window had before.
     */
    protected open fun onShowScreen() {
        if (isStatusBarTextWhite()) {
            SystemUiCompat.setLightStatusBar(requireContext(), false)
        }
        if (isNavigationBarBlack()) {
            SystemUiCompat.setNavigationBarColor(requireContext(), color(R.color.colorBlack))
        }
    }

    protected open fun onHiddenScreen() {
        if (isStatusBarTextWhite()) {
            SystemUiCompat.setLightStatusBar(requireContext(), true)
        }
        if (isNavigationBarBlack()) {
            SystemUiCompat.setNavigationBarColor(requireContext(), color(R.color.colorWhite))
        }
    }

    /** 导航栏颜色设置（默认白色） */
    open fun isNavigationBarBlack(): Boolean = false
    /**
     * When true, onShowScreen turns the light status bar off and onHiddenScreen turns it on again.
     */
    open fun isStatusBarTextWhite(): Boolean = false
}
