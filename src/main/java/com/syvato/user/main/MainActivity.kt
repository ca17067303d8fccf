/*
 * Hosts four tabs in one container: home, shopping cart, orders and mine. Only one tab fragment is
 * shown at a time. The starting tab comes from the selectTab int extra, read in initView at first
 * start and again in onNewIntent. Every selection goes through onSelectedMenu, which switches
 * fragments and then updates the tab icons. Fragments are found by tag and hidden rather than
 * removed, and each is created only the first time its tab is chosen. Back must be pressed twice
 * within two seconds to finish, and every resume asks VersionHelper to check for an update.
 */
package com.syvato.user.main

import android.content.Intent
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.toast.toast
import com.syvato.user.R
import com.syvato.user.main.home.HomeFragment
import com.syvato.user.main.mine.MineFragment
import com.syvato.user.main.order.OrderManageFragment
import com.syvato.user.main.shoppingcar.ShoppingCarFragment
import com.syvato.user.model.HomeMenu
import com.syvato.user.utils.VersionHelper

import java.util.Timer
import java.util.TimerTask

/**
 * @Description
 *
 * 首页 <Home>
 * 购物车 <ShoppingCar>
 * 订单管理 <GoodsOrderManage>
 * 个人中心 <Mine>
 */
class MainActivity : BaseActivity<MainVm>() {
    /**
     * Tab indices used by the when branches in onTabSelected and by the order of tabMenuImages, so
     * changing one requires changing the others.
     */
    companion object {
        const val HOME = 0
        const val SHOPPING_CAR = 1
        const val ORDER = 2
        const val MINE = 3

        /**
         * Intent extra key whose int value is one of the tab indices above.
         */
        const val selectTab = "selectTab"
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun isSupportMotionEventHideInput() = true

    /**
     * Set by the first Back press and cleared either by the second press or by the timer two
     * seconds later.
     */
    private var isExit: Boolean = false

    /**
     * Tags let onTabSelected find fragments it added earlier, including ones the FragmentManager
     * restores after recreation, instead of adding duplicates.
     */
    private val TAG_HOME_FRAGMENT = "homeFragment"

    private val TAG_SHOPPING_CAR_FRAGMENT = "shoppingCarFragment"

    private val TAG_ORDER_FRAGMENT = "orderFragment"

    private val TAG_MINE_FRAGMENT = "mineFragment"

    /**
     * List position must equal the tab index, so position 2 is the order menu; the views are
     * looked up lazily, on the first selection after the layout exists.
     */
    private val tabMenuImages: ArrayList<HomeMenu> by lazy {
        // 首页
        val menuHome = HomeMenu(
                findViewById(R.id.ivMenuHome),
                findViewById(R.id.tvMenuHome),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_home_u),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_home_s)
        )
        // 购物车
        val menuShoppingCar = HomeMenu(
                findViewById(R.id.ivMenuShoppingCar),
                findViewById(R.id.tvMenuShoppingCar),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_shopping_car_u),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_shopping_car_s)
        )
        // 订单
        val menuOrder = HomeMenu(
                findViewById(R.id.ivMenuOrder),
                findViewById(R.id.tvMenuOrder),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_order_u),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_order_s)
        )
        // 我的
        val menuMine = HomeMenu(
                findViewById(R.id.ivMenuMine),
                findViewById(R.id.tvMenuMine),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_mine_u),
                ContextCompat.getDrawable(this, R.mipmap.icon_menu_mine_s)
        )
        ArrayList<HomeMenu>().also {
            it.add(menuHome)
            it.add(menuShoppingCar)
            it.add(menuOrder)
            it.add(menuMine)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra selects HOME, while an out-of-range value such as 7 is ignored and the
        // current tab stays.
        val select = intent?.getIntExtra(selectTab, HOME) ?: HOME
        if (select in HOME..MINE) onSelectedMenu(select)
    }

    override fun initView() {
        // Without the extra, the home tab is selected.
        onSelectedMenu(intent?.getIntExtra(selectTab, HOME) ?: HOME)

        // 首页
        findViewById<LinearLayout>(R.id.menuHome).setOnClickListener { onSelectedMenu(HOME) }

        // 购物车
        findViewById<LinearLayout>(R.id.menuShoppingCar).setOnClickListener { onSelectedMenu(SHOPPING_CAR) }

        // 订单
        findViewById<LinearLayout>(R.id.menuOrder).setOnClickListener { onSelectedMenu(ORDER) }

        // 我的
        findViewById<LinearLayout>(R.id.menuMine).setOnClickListener { onSelectedMenu(MINE) }
    }

    override fun onResume() {
        super.onResume()
        VersionHelper.checkUpdateApk(this)
    }

    private fun onTabSelected(index: Int) {
        // Every visible tab fragment is hidden in this one transaction, so only the chosen tab
        // remains shown after commit.
        val transaction = supportFragmentManager.beginTransaction()
        val homeFragment: Fragment? = supportFragmentManager.findFragmentByTag(TAG_HOME_FRAGMENT)
        if (homeFragment != null && !homeFragment.isHidden) transaction.hide(homeFragment)
        val shoppingCarFragment: Fragment? =
            supportFragmentManager.findFragmentByTag(TAG_SHOPPING_CAR_FRAGMENT)
        if (shoppingCarFragment != null && !shoppingCarFragment.isHidden) transaction.hide(
            shoppingCarFragment
        )
        val orderFragment: Fragment? = supportFragmentManager.findFragmentByTag(TAG_ORDER_FRAGMENT)
        if (orderFragment != null && !orderFragment.isHidden) transaction.hide(orderFragment)
        val mineFragment: Fragment? = supportFragmentManager.findFragmentByTag(TAG_MINE_FRAGMENT)
        if (mineFragment != null && !mineFragment.isHidden) transaction.hide(mineFragment)

        // 如果新的不存在，则添加
        when (index) {
            // An existing fragment is shown again with its state kept; otherwise a new instance is
            // added under its tag so later selections find it.
            HOME -> homeFragment?.also {
                transaction.show(it)
            } ?: run {
                transaction.add(
                    R.id.flContent,
                    HomeFragment.newInstance(),
                    TAG_HOME_FRAGMENT
                )
            }
            SHOPPING_CAR -> shoppingCarFragment?.also {
                transaction.show(it)
            } ?: run {
                transaction.add(
                    R.id.flContent,
                    ShoppingCarFragment.newInstance(),
                    TAG_SHOPPING_CAR_FRAGMENT
                )
            }
            ORDER -> orderFragment?.also {
                transaction.show(it)
            } ?: run {
                transaction.add(
                    R.id.flContent,
                    OrderManageFragment.newInstance(),
                    TAG_ORDER_FRAGMENT
                )
            }
            MINE -> mineFragment?.also {
                transaction.show(it)
            } ?: run {
                transaction.add(
                    R.id.flContent,
                    MineFragment.newInstance(),
                    TAG_MINE_FRAGMENT
                )
            }

        }
        // Allows the switch even after state has been saved, for example when a new intent
        // arrives; the change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun onSelectedMenu(index: Int) {
        onTabSelected(index)
        // Each menu is marked selected only when its position equals index, so for index 1 only
        // the shopping cart menu is highlighted.
        tabMenuImages.forEachIndexed { i, menu ->
            menu.setMenu(i == index)
        }
    }

    /**
     * Back never reaches the default handling; it always goes through the double-press exit.
     */
    override fun onBackPressed() = exitBy2Click()

    // 退出程序
    private fun exitBy2Click() {
        if (!isExit) {
            isExit = true
            toast("再按一次可以退出")
            // The reset runs on the timer's own background thread 2000 ms after the first press.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    isExit = false
                }
            }, 2000)
        } else {
            isExit = false
            VersionHelper.always = true
            finish()
        }
    }
}
