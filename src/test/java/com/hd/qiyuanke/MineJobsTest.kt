/*
 * Walks the Mine tab and the screens its entries open, against the test server kept by the JobTest
 * base. Most tests start from openMine with their own phone number, so each account's server state
 * stays separate. They move through activities with tap, type and awaitNext, then check both the
 * screen and the server's MineApi, HomeApi or SourceApi area. Helpers chain these steps. wallet
 * sets the server balance before the wallet opens, and withdraw continues from that wallet to a
 * confirmed request. addAddress leaves the list showing the new entry, and register creates extra
 * accounts through the app's service for the invite and follow tests.
 */
package com.hd.qiyuanke

import android.Manifest
import android.os.Environment
import android.provider.ContactsContract
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.blankj.utilcode.util.PathUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.google.gson.Gson
import com.hd.qiyuanke.login.LoginPwdActivity
import com.hd.qiyuanke.mine.AccountSecurityActivity
import com.hd.qiyuanke.mine.AddNewAddressActivity
import com.hd.qiyuanke.mine.AddressListActivity
import com.hd.qiyuanke.mine.CancelAccountActivity
import com.hd.qiyuanke.mine.GoldDepositsActivity
import com.hd.qiyuanke.mine.InviteFriendsActivity
import com.hd.qiyuanke.mine.MineSettingsActivity
import com.hd.qiyuanke.mine.PersonalActivity
import com.hd.qiyuanke.mine.TeamActivity
import com.hd.qiyuanke.mine.WalletActivity
import com.hd.qiyuanke.mine.WithdrawActivity
import com.hd.qiyuanke.mine.WithdrawApplyActivity
import com.hd.qiyuanke.mine.fragment.BalancesDetailsFragment
import com.hd.qiyuanke.mine.fragment.TeamUserFragment
import com.hd.qiyuanke.mine.fragment.WithdrawRecordFragment
import com.hd.qiyuanke.mine.follow.FansSpreadActivity
import com.hd.qiyuanke.mine.follow.FollowActivity
import com.hd.qiyuanke.mine.openStore.MineOpenShopActivity
import com.hd.qiyuanke.mine.vip.VipActivity
import com.hd.qiyuanke.server.HomeApi
import com.hd.qiyuanke.server.MineApi
import com.hd.qiyuanke.server.SourceApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The Mine tab and what its entries open: my page, settings, wallet, VIP, addresses, team, follows. */
class MineJobsTest : JobTest() {

    /**
     * Shortcut to the server's MineApi area, which the tests read after each flow for orders,
     * addresses and follows.
     */
    private fun mineApi() = server.area(MineApi::class.java)

    /** The texts of the list of the [index]th page of [type] that [screen] holds. */
    private fun listTexts(screen: FragmentActivity, type: Class<out Fragment>, index: Int = 0) = AppHost.recyclerTexts(
        screen.supportFragmentManager.fragments.filterIsInstance(type)[index].requireView().findViewById(R.id.commonRv))

    /**
     * Registers another account through the app's service, not the UI. The code used is the one
     * the server last sent for the register purpose to this phone, so sendMsg must run first.
     */
    private fun register(phone: String, inviteCode: String = "") {
        // blockingFirst waits for the call to finish, so the code exists on the server when the
        // next line reads it.
        RetrofitManager.service.sendMsg("register", phone).blockingFirst()
        RetrofitManager.service.register(mapOf("mobile" to phone, "passwd" to "secret1",
            "code" to server.lastCode("register", phone), "invite_code" to inviteCode)).blockingFirst()
    }

    @Test
    fun personalInfoSavesNicknameAndAvatarAndMyPageShowsThem() {
        val main = openMine("13800000201")
        val root = main.window.decorView
        // A fresh account shows its phone in the nickname slot and the VIP prompt in the VIP line.
        assertEquals("13800000201", main.findViewById<TextView>(R.id.mineNickName).text.toString())
        assertEquals("开会员，享权益", main.findViewById<TextView>(R.id.mineVipTime).text.toString())
        AppHost.tap(root, R.id.mineAvatar)
        val personal = AppHost.awaitNext(main) as PersonalActivity
        // pickPhoto feeds photo() into the avatar picker. upLoadFileKey stays empty until the
        // upload finishes, so the wait keeps save from running before it.
        AppHost.pickPhoto(personal, R.id.headPortrait, photo())
        assertTrue(AppHost.waitFor { personal.upLoadFileKey.isNotEmpty() })
        AppHost.type(personal.window.decorView, R.id.nickName, "王小二")
        AppHost.tap(personal.window.decorView, R.id.save)
        assertTrue(AppHost.waitFor { personal.isFinishing })
        // Saving finishes the personal screen, and the Mine page must then show the new name. The
        // server's logo must contain the uploaded key under /files/.
        assertTrue(AppHost.waitFor { main.findViewById<TextView>(R.id.mineNickName).text.toString() == "王小二" })
        assertTrue(server.account("13800000201").logo.contains("/files/" + personal.upLoadFileKey))

        assertTrue(openByText(main, "我的店铺") is MineOpenShopActivity)
    }

    @Test
    fun myPageCountsTheListsSavedViewedImportedAndExportedInSourceManagement() {
        // Storage and contacts permissions are granted up front, and SourceJobsTest.Contacts is
        // registered for the contacts authority, so export and import run against it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, *Common.permissionsContacts)
        Robolectric.setupContentProvider(SourceJobsTest.Contacts::class.java, ContactsContract.AUTHORITY)
        val main = AppHost.signIn(server, "13800000217", vipDays = 30)
        val rows = listOf(listOf("青山茶行", "13911112222", "杭州西湖区龙井路1号", "1"), listOf("明前茶庄", "057188886666", "杭州上城区河坊街2号", "2"))
        // The saved search holds two rows and is listed under its keywords line, which is the text
        // the next step taps to open it.
        RetrofitManager.service.postSearchAdd(mapOf("keywords" to "茶叶 | 杭州", "type" to 1, "number" to 2,
            "data" to Gson().toJson(rows))).blockingFirst()
        AppHost.tapText(main.window.decorView, "客源管理")
        val list = openByText(main, "搜索条件：茶叶 | 杭州")
        assertTrue(AppHost.waitFor { texts(list).contains("明前茶庄") })
        AppHost.tapText(list.window.decorView, "导出表格")
        // The export must record a use on the SourceApi area. Importing the one selected row
        // without de-duplication brings the uses to 2.
        assertTrue(AppHost.waitFor { server.area(SourceApi::class.java).uses.isNotEmpty() })
        AppHost.tapText(list.window.decorView, "导入通讯录")
        AppHost.tap(AppHost.rowOf(list.window.decorView, "明前茶庄"), R.id.itemSourceOperationSelect)
        AppHost.tapText(list.window.decorView, "不去重导入")
        assertTrue(AppHost.waitFor { server.area(SourceApi::class.java).uses.size == 2 })
        list.finish()

        // The page reads its counts when it loads: at the app's next start (consent given, the welcome screen, the tabs).
        val again = AppHost.awaitNext(AppHost.next(AppHost.launch())!!)
        AppHost.tapText(again.window.decorView, "我的")
        val counts = listOf(R.id.mineFlume, R.id.mineChecked, R.id.mineImport, R.id.mineExport)
        // The four counts are compared as displayed strings, in the order of the ids. waitFor
        // retries the whole comparison until the reloaded page shows all four together.
        assertTrue(AppHost.waitFor { counts.map { again.findViewById<TextView>(it).text.toString() } == listOf("1", "1", "1", "2") })
    }

    @Test
    fun anEmptyNicknameIsNotSaved() {
        val main = openMine("13800000202")
        AppHost.tap(main.window.decorView, R.id.mineAvatar)
        val personal = AppHost.awaitNext(main) as PersonalActivity
        // The nickname field is set to an empty string. Save must then toast and keep the screen
        // open.
        AppHost.type(personal.window.decorView, R.id.nickName, "")
        AppHost.tap(personal.window.decorView, R.id.save)
        assertEquals("请输入用户名", AppHost.lastToast())
        assertFalse(personal.isFinishing)
    }

    @Test
    fun settingsOfferTheNewVersionDownloadItAndClearTheCache() {
        // The server is set to advertise version 9.0. External storage is reported as mounted, so
        // the download has a place to be written.
        server.area(HomeApi::class.java).latestVersion = "9.0"
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val settings = openByText(openMine("13800000203"), "设置") as MineSettingsActivity
        val root = settings.window.decorView
        assertTrue(AppHost.waitFor { AppHost.findText(root, "版本更新") != null })
        AppHost.tap(root, R.id.newVersions)
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "9.0") != null })
        AppHost.tap(AppHost.popup(), R.id.updataBtn)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "新版本下载成功" })
        // The file's text must equal the content the test server serves for 9.0, read back from
        // the app's external files path under the versioned name.
        assertEquals("qiyuanke 9.0", File(PathUtils.getExternalAppFilesPath(), "qiyuanke-9.0.apk").readText())

        AppHost.tap(root, R.id.clearCache)
        AppHost.tapText(AppHost.popup(), "清除缓存")
        assertEquals("缓存清除成功", AppHost.lastToast())
        // After clearing, the cache size label must read zero with two decimals.
        assertEquals("0.00MB", settings.findViewById<TextView>(R.id.clearCacheTv).text.toString())
    }

    @Test
    fun logOutEndsTheSessionAndOpensTheLoginScreen() {
        val main = openMine("13800000204")
        val settings = openByText(main, "设置")
        AppHost.tap(settings.window.decorView, R.id.logout)
        AppHost.tapText(AppHost.popup(), "确定")
        assertTrue(AppHost.waitFor { main.isFinishing })
        // nextStartedActivity is the last intent main started, and its component must be the
        // password login screen. The app's token and the server's token are then compared with the
        // same expected value.
        assertEquals(LoginPwdActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("", Common.token)
        assertEquals("", server.account("13800000204").token)
    }

    @Test
    fun passwordIsChangedWithATextedCode() {
        val security = openByText(openByText(openMine("13800000205"), "设置"), "账号安全") as AccountSecurityActivity
        val root = security.window.decorView
        AppHost.tap(root, R.id.getCodeLayout)
        // The code is sent for the forget purpose. The test waits until the server holds one, then
        // types it back with matching password fields.
        assertTrue(AppHost.waitFor { server.lastCode("forget", "13800000205") != null })
        AppHost.type(root, R.id.passwordCodeText, server.lastCode("forget", "13800000205")!!)
        AppHost.type(root, R.id.passwordText, "new333")
        AppHost.type(root, R.id.passwordAgainText, "new333")
        AppHost.tap(root, R.id.rePasswordBtn)
        assertTrue(AppHost.waitFor { security.isFinishing })
        assertEquals("登录密码修改成功", AppHost.lastToast())
        // The server must hold the new password exactly as typed.
        assertEquals("new333", server.account("13800000205").passwd)
    }

    @Test
    fun cancelledAccountIsGoneAndItsPhoneCanRegisterAgain() {
        val main = openMine("13800000206")
        val cancel = openByText(openByText(main, "设置"), "注销账号") as CancelAccountActivity
        val root = cancel.window.decorView
        AppHost.tap(root, R.id.closeAccountGetCodeLayout)
        assertTrue(AppHost.waitFor { server.lastCode("destruction", "13800000206") != null })
        AppHost.type(root, R.id.closeAccountCodeText, server.lastCode("destruction", "13800000206")!!)
        AppHost.tap(root, R.id.confirmCloseAccount)
        AppHost.tapText(AppHost.popup(), "确定")
        assertTrue(AppHost.waitFor { main.isFinishing })
        assertEquals("注销成功", AppHost.lastToast())
        // The server has dropped the account, so account() returns null. Sending a register code
        // for the same phone must then succeed with the normal sent reply.
        assertNull(server.account("13800000206"))
        assertEquals("验证码已发送", RetrofitManager.service.sendMsg("register", "13800000206").blockingFirst().retval)
    }

    /** Opens the wallet of a user whose balance the server holds at [balance] yuan. */
    private fun wallet(phone: String, balance: Double): WalletActivity {
        val main = openMine(phone)
        // The balance is set after sign-in but before the wallet opens, so the wallet's first load
        // reads it. For example, 100.0 is expected as 100.00, through the same %.2f format the
        // check uses.
        server.account(phone).balance = balance
        val wallet = openByText(main, "我的钱包") as WalletActivity
        assertTrue(AppHost.waitFor { wallet.findViewById<TextView>(R.id.walletTv).text.toString() == "%.2f".format(balance) })
        return wallet
    }

    /** Asks to withdraw [money] to an uploaded Alipay code; the confirmed request has gone out. */
    private fun withdraw(wallet: WalletActivity, money: String): WithdrawActivity {
        AppHost.tap(wallet.window.decorView, R.id.withdrawDepositsPayment)
        val withdraw = AppHost.awaitNext(wallet) as WithdrawActivity
        val root = withdraw.window.decorView
        AppHost.type(root, R.id.withdrawalAmount, money)
        AppHost.pickPhoto(withdraw, R.id.ZFBIv, photo())
        // The submit only happens after the image upload has filled upLoadAliPayImages.
        assertTrue(AppHost.waitFor { withdraw.upLoadAliPayImages.isNotEmpty() })
        AppHost.tap(root, R.id.rb_male)
        AppHost.tap(root, R.id.submitLayout)
        // Returns right after the confirm dialog. Callers decide whether the request was accepted
        // or refused.
        AppHost.tapText(AppHost.popup(), "确定")
        return withdraw
    }

    @Test
    fun withdrawalLowersTheBalanceAndIsListed() {
        val wallet = wallet("13800000207", 100.0)
        val withdraw = withdraw(wallet, "30")
        // An accepted withdrawal opens WithdrawApplyActivity. returnResult hands its result to the
        // wallet, which then shows 100.00 minus 30, that is 70.00.
        assertTrue(AppHost.awaitNext(withdraw) is WithdrawApplyActivity)
        AppHost.returnResult(wallet, withdraw)
        assertTrue(AppHost.waitFor { wallet.findViewById<TextView>(R.id.walletTv).text.toString() == "70.00" })
        // Both wallet pages list the debit of 30.00, and the record page also shows the
        // under-review status.
        assertTrue(AppHost.waitFor { listTexts(wallet, BalancesDetailsFragment::class.java).containsAll(listOf("提现", "-30.00")) })
        assertTrue(AppHost.waitFor { listTexts(wallet, WithdrawRecordFragment::class.java).containsAll(listOf("提现到支付宝", "-30.00", "审核中")) })
        // The title's right button opens a separate details screen, whose list is commonTitleRv
        // instead of commonRv.
        AppHost.tap(wallet.window.decorView, R.id.titleViewRight)
        val details = AppHost.awaitNext(wallet)
        assertTrue(AppHost.waitFor { AppHost.recyclerTexts(details.findViewById(R.id.commonTitleRv)).containsAll(listOf("提现", "-30.00")) })
    }

    @Test
    fun withdrawalAboveTheBalanceIsRefused() {
        val wallet = wallet("13800000208", 20.0)
        val withdraw = withdraw(wallet, "50")
        // 50 against a balance of 20 must bring up the insufficient-balance popup and keep the
        // withdraw screen open.
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "您的钱包余额不足，请前往充值") != null })
        assertFalse(withdraw.isFinishing)
        // an amount that is no number is asked for again
        AppHost.type(withdraw.window.decorView, R.id.withdrawalAmount, ".")
        AppHost.tap(withdraw.window.decorView, R.id.submitLayout)
        assertEquals("请输入提现金额", AppHost.lastToast())
        assertFalse(withdraw.isFinishing)
        // Neither refusal may change the server balance, which must still be 20.0 within 0.001.
        assertEquals(20.0, server.account("13800000208").balance, 0.001)
    }

    @Test
    fun rechargeMakesAnOrderThatStaysUnpaid() {
        val wallet = wallet("13800000209", 0.0)
        AppHost.tap(wallet.window.decorView, R.id.goldDepositsPayment)
        val deposits = AppHost.awaitNext(wallet) as GoldDepositsActivity
        val root = deposits.window.decorView
        // The preset amounts must be on screen before one is picked.
        assertTrue(AppHost.waitFor { texts(deposits).containsAll(listOf("50元", "100元", "300元", "其他")) })
        AppHost.tapText(root, "100元")
        AppHost.tap(root, R.id.zFBPayCheckBox)
        AppHost.tap(root, R.id.goldDepositsPaymentBtn)
        // The first method's attempt must end in its failure toast, and the second method's
        // attempt in its not-installed toast.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "支付失败，请重新支付" })
        AppHost.tap(root, R.id.wXPayCheckBox)
        AppHost.tap(root, R.id.goldDepositsPaymentBtn)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "未安装微信，无法支付" })
        val orders = mineApi().orders(server.account("13800000209").userId)
        // Each attempt still leaves one server order, so there are two, in tap order, both for
        // 100.00. The balance stays 0 and the screen stays open.
        assertEquals(listOf("alipay", "wechat"), orders.map { it["type"] })
        assertEquals(listOf("100.00", "100.00"), orders.map { it["money"] })
        assertFalse(deposits.isFinishing)
        assertEquals(0.0, server.account("13800000209").balance, 0.001)
    }

    @Test
    fun vipPaymentStaysUnpaidAndVipToolsStillAskToOpenIt() {
        val main = openMine("13800000210")
        val vip = openByText(main, "开通会员") as VipActivity
        val root = vip.window.decorView
        assertTrue(AppHost.waitFor { texts(vip).containsAll(listOf("月度会员", "年度会员", "您当前暂未开通示例平台VIP")) })
        // The first plan is preselected at 99.00. Tapping the yearly plan switches the amount to
        // 699.00.
        assertEquals("99.00", vip.findViewById<TextView>(R.id.vipPayMoneyTv).text.toString())
        AppHost.tapText(root, "年度会员")
        assertEquals("699.00", vip.findViewById<TextView>(R.id.vipPayMoneyTv).text.toString())
        AppHost.tap(root, R.id.vipPayBtn)
        // The preselected method must fail with the not-installed toast, and the last toast is
        // passed as the assertion message. The other method must then fail with the payment-failed
        // toast.
        assertTrue(AppHost.lastToast(), AppHost.waitFor { AppHost.lastToast() == "未安装微信，无法支付" })
        AppHost.tap(root, R.id.vipZFBPayCheckBox)
        AppHost.tap(root, R.id.vipPayBtn)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "支付失败，请重新支付" })
        // Both attempts store orders with the yearly subject. The account stays non-VIP and the
        // page keeps its not-opened line.
        assertEquals(listOf("年度会员", "年度会员"), mineApi().orders(server.account("13800000210").userId).map { it["subject"] })
        assertFalse(server.account("13800000210").isVip)
        assertTrue(texts(vip).contains("您当前暂未开通示例平台VIP"))

        AppHost.tapText(main.window.decorView, "首页")
        val more = openByText(main, "更多")
        val weight = openByText(more, "账号权重")
        // A VIP-gated tool reached from Home's more list must answer the search with a popup whose
        // openVip button opens VipActivity.
        AppHost.type(weight.window.decorView, R.id.dyBloggerLinkSearch, "https://v.douyin.com/abc/")
        AppHost.tap(weight.window.decorView, R.id.dyBloggerLinkSearchTv)
        AppHost.tap(AppHost.popup(), R.id.openVip)
        assertTrue(AppHost.awaitNext(weight) is VipActivity)
    }

    /** Adds an address on the editor that [list] opens, back on the list when it is saved. */
    private fun addAddress(list: AddressListActivity, name: String, detail: String, asDefault: Boolean) {
        AppHost.tap(list.window.decorView, R.id.addNewAddress)
        val editor = AppHost.awaitNext(list) as AddNewAddressActivity
        val root = editor.window.decorView
        AppHost.type(root, R.id.addAddressContact, name)
        AppHost.type(root, R.id.addAddressTelephone, "13912345678")
        AppHost.tap(root, R.id.addAddressCity)
        // The city picker is confirmed without moving it. The address test expects this to store
        // 北京市-北京市-东城区.
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.type(root, R.id.addAddressDetailsAddress, detail)
        // The default toggle is tapped only when asDefault is false. A new address therefore
        // starts as default, and one tap turns that off.
        if (!asDefault) AppHost.tap(root, R.id.addAddressDefault)
        AppHost.tap(root, R.id.addAddressLayout)
        assertTrue(AppHost.waitFor { editor.isFinishing })
        // returnResult hands the finished editor's result to the list, which must then show the
        // new detail line.
        AppHost.returnResult(list, editor)
        assertTrue(AppHost.waitFor { texts(list).contains(detail) })
    }

    @Test
    fun addressesAreAddedEditedMadeDefaultAndDeleted() {
        val main = openMine("13800000211")
        val list = openByText(main, "收货地址") as AddressListActivity
        assertTrue(AppHost.waitFor { texts(list).contains("您还没有收货地址呢~") })
        addAddress(list, "张三", "东长安街1号", true)
        addAddress(list, "李四", "王府井大街2号", false)
        // saved is read once, yet later waits expect its flags and consignees to change after UI
        // actions. The server's returned list has to reflect those changes without a new lookup.
        val saved = mineApi().addresses(server.account("13800000211").userId)
        // The stored area name joins its levels with hyphens. The editor later shows the same
        // levels joined with nothing.
        assertEquals("北京市-北京市-东城区", mineApi().address(saved[0])["area_name"])
        assertEquals(listOf(true, false), saved.map { it.isDefault })

        // Ticking the second row's default box moves the default to it, so the flags turn from
        // true, false to false, true.
        AppHost.tap(AppHost.rowOf(list.window.decorView, "王府井大街2号"), R.id.itemDeliveryAddressCheck)
        assertTrue(AppHost.waitFor { saved.map { it.isDefault } == listOf(false, true) })

        AppHost.tap(AppHost.rowOf(list.window.decorView, "东长安街1号"), R.id.itemDeliveryAddressEdit)
        val editor = AppHost.awaitNext(list) as AddNewAddressActivity
        assertEquals("北京市北京市东城区", editor.findViewById<TextView>(R.id.addAddressCity).text.toString())
        AppHost.type(editor.window.decorView, R.id.addAddressContact, "张三丰")
        AppHost.tap(editor.window.decorView, R.id.addAddressLayout)
        assertTrue(AppHost.waitFor { editor.isFinishing })
        AppHost.returnResult(list, editor)
        assertTrue(AppHost.waitFor { texts(list).contains("张三丰") })

        // Deleting the renamed first address through its popup leaves only the second consignee on
        // the server.
        AppHost.tap(AppHost.rowOf(list.window.decorView, "张三丰"), R.id.itemDeliveryAddressDel)
        AppHost.tapText(AppHost.popup(), "确定")
        assertTrue(AppHost.waitFor { !texts(list).contains("张三丰") })
        assertEquals(listOf("李四"), saved.map { it.consignee })
    }

    @Test
    fun anAddressWithoutAPhoneIsNotSaved() {
        val list = openByText(openMine("13800000212"), "收货地址") as AddressListActivity
        AppHost.tap(list.window.decorView, R.id.addNewAddress)
        val editor = AppHost.awaitNext(list) as AddNewAddressActivity
        AppHost.type(editor.window.decorView, R.id.addAddressContact, "张三")
        AppHost.tap(editor.window.decorView, R.id.addAddressLayout)
        // Only a contact is typed. The phone check must refuse the save with its toast and keep
        // the editor open.
        assertEquals("请输入收件人电话", AppHost.lastToast())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun inviteShowsTheCodeAndPosterAndTheTeamListsDirectAndIndirectUsers() {
        val main = openMine("13800000213")
        val code = server.account("13800000213").inviteCode
        // Two levels of invite: the second account uses this user's code, and the third uses the
        // second account's code.
        register("13800000222", code)
        register("13800000223", server.account("13800000222").inviteCode)

        val invite = openByText(main, "邀请好友") as InviteFriendsActivity
        val root = invite.window.decorView
        assertTrue(AppHost.waitFor { texts(invite).contains("您的邀请码：$code") })
        // The poster counts as shown once its QR ImageView has a drawable. The ?. keeps a missing
        // view from throwing while waiting.
        assertTrue(AppHost.waitFor { invite.findViewById<ImageView>(R.id.iv_qr_code)?.drawable != null })
        AppHost.tap(root, R.id.inviteCopy)
        assertTrue(AppHost.findText(AppHost.popup(), "复制成功") != null)

        AppHost.tapText(root, "我的好友")
        val team = AppHost.awaitNext(invite) as TeamActivity
        // TeamUserFragment index 1 must list the indirect user and index 0 the direct one. The
        // direct list must not also contain the indirect phone.
        assertTrue(AppHost.waitFor { listTexts(team, TeamUserFragment::class.java, 1).contains("13800000223") })
        assertTrue(AppHost.waitFor { listTexts(team, TeamUserFragment::class.java, 0).contains("13800000222") })
        val direct = listTexts(team, TeamUserFragment::class.java, 0)
        assertTrue(direct.toString(), direct.contains("13800000222") && !direct.contains("13800000223"))
        // turned, each tab keeps its own level
        val turned = AppHost.turn(team) as TeamActivity
        // The activity that turn returns must still list the indirect user on its second page.
        assertTrue(AppHost.waitFor { listTexts(turned, TeamUserFragment::class.java, 1).contains("13800000223") })
    }

    @Test
    fun followsAreListedAndUnfollowed() {
        val main = openMine("13800000214")
        // Sellers 901 and 902 are followed through the service before the list opens. Two served
        // names and an industry line must then appear.
        for (seller in listOf("901", "902")) RetrofitManager.service.postFollowed(seller).blockingFirst()
        val follow = openByText(main, "我的关注") as FollowActivity
        assertTrue(AppHost.waitFor { texts(follow).containsAll(listOf("王经理", "李女士", "所在行业：五金机电")) })
        val row = AppHost.rowOf(follow.window.decorView, "李女士")
        // Tapping a followed row unfollows it: the row's button shows the follow label again, and
        // the server no longer records following 902.
        AppHost.tap(row, R.id.itemFollowLayout)
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(row).contains("关注") })
        assertFalse(mineApi().follows(server.account("13800000214").userId, "902"))
    }

    @Test
    fun aFanIsFollowedBack() {
        register("13800000224")
        val main = openMine("13800000215")
        val me = server.account("13800000215").userId
        val fan = server.account("13800000224").userId
        // The fan's follow is written straight into the server area. The row shows the follow
        // label until tapped, then the followed label, and the server records the follow back.
        mineApi().follow(fan, me, true)
        val follow = openByText(main, "我的粉丝") as FollowActivity
        assertTrue(AppHost.waitFor { texts(follow).contains("13800000224") })
        val row = AppHost.rowOf(follow.window.decorView, "13800000224")
        assertTrue(AppHost.visibleTexts(row).contains("关注"))
        AppHost.tap(row, R.id.itemFollowLayout)
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(row).contains("已关注") })
        assertTrue(mineApi().follows(me, fan))
    }

    @Test
    fun aFollowedUsersSpreadsAreListedOnHisPage() {
        val main = openMine("13800000216")
        RetrofitManager.service.postFollowed("901").blockingFirst()
        val follow = openByText(main, "我的关注")
        val spreads = openByText(follow, "王经理") as FansSpreadActivity
        assertTrue(AppHost.waitFor { texts(spreads).contains("不锈钢紧固件批发") })
        // Only the followed user's spreads are listed, so another seller's item must be absent.
        assertFalse(texts(spreads).contains("精品茶叶供应"))
        AppHost.tapText(spreads.window.decorView, "求购")
        // waitFor must return false here, meaning no toast within its wait says the interface does
        // not exist. The tapped tab's request has to reach a path the server serves.
        assertFalse(AppHost.waitFor(2) { AppHost.lastToast()?.contains("接口不存在") == true })
    }
}
