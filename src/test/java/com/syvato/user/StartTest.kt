package com.syvato.user

import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StartTest {
    @Before
    fun reset() = Backend.server.reset()

    @Test
    fun loginWithOneShopOpensMain() {
        val main = signIn("13800000001")
        assertTrue(main is MainActivity)
    }

    @Test
    fun loginWithSeveralShopsStoresTheChosenShop() {
        val main = signIn("13800000002", 1)
        assertTrue(main is MainActivity)
        assertTrue(getShopId() == 202L)
    }
}
