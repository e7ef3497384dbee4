/*
 * Tests the AppManager singleton, which keeps the registered activities with the last one added as
 * the current one. Activities can be looked up by class, removed, and finished together.
 * startActivity starts the target from the current activity and puts the given pairs into the
 * intent as extras.
 */
package com.gartetix.lib_base.utils

import android.app.Activity
import com.gartetix.lib_base.base.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppManagerTest {

    class FirstActivity : Activity()
    class SecondActivity : Activity()

    /**
     * The manager is one shared instance, so tearDown finishes everything registered to leave it
     * empty for the next test.
     */
    private val manager = AppManager.getAppManager()

    @After
    fun tearDown() = manager.finishAllActivity()

    @Test
    fun theLastScreenAddedIsOnTopUntilItIsRemoved() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup().get()
        manager.addActivity(first)
        manager.addActivity(second)
        assertSame(second, manager.currentActivity())
        assertSame(first, manager.getActivity(FirstActivity::class.java))
        /**
         * Removing the top activity makes the earlier one current again, and a lookup by the
         * removed class then returns null.
         */
        manager.removeActivity(second)
        assertSame(first, manager.currentActivity())
        assertNull(manager.getActivity(SecondActivity::class.java))
        /**
         * Finishes the one activity still registered, so isFinishing becomes true.
         */
        manager.finishAllActivity()
        assertTrue(first.isFinishing)
    }

    @Test
    fun startActivityPassesThePairsAsExtras() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        manager.addActivity(first)
        // The intent is recorded on first, the current activity. The Int 7 must come back as an
        // int extra and "a" as a string extra.
        manager.startActivity(SecondActivity::class.java, "id" to 7, "name" to "a")
        val intent = shadowOf(first).nextStartedActivity
        assertEquals(SecondActivity::class.java.name, intent.component?.className)
        assertEquals(7, intent.getIntExtra("id", 0))
        assertEquals("a", intent.getStringExtra("name"))
    }
}
