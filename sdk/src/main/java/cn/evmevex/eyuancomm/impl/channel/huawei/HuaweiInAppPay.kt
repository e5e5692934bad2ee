/*
 * Runs a Huawei IAP purchase as a chain of asynchronous tasks: pay shows a loading dialog and
 * checks isEnvReady, obtainOwnedPurchases reports any unconsumed purchase to the server through
 * SdkRequest.notifyOrder, then obtainProductInfo, then createPurchaseIntent opens the purchase
 * screen with request code 8888. The host activity must forward its onActivityResult here, where
 * the parsed result is again reported through notifyOrder before the final callback. The shared
 * singleton holds the current PayCallback and loading dialog, so a new pay call replaces both.
 * Every failure branch dismisses the dialog and reports -1; only a server-accepted purchase
 * reports 0.
 */
package cn.evmevex.eyuancomm.impl.channel.huawei

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.support.JsonUtils
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import org.json.JSONObject

/**
 * 华为支付辅助类
 */
class HuaweiInAppPay {
    /**
     * Holds the callback of the latest pay call; every later step, including onActivityResult,
     * reports to whatever is stored here when it finishes.
     */
    private var callback: PayCallback? = null
    /**
     * At most one dialog is held at a time; showLoading closes any earlier one before creating
     * another.
     */
    private var loadingDialog: ScaleLoadingDialog? = null

    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first accesses share one
         * instance.
         */
        val instance: HuaweiInAppPay by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiInAppPay() }
    }

    /**
     * 查询用户尚未处理的商品，先补单再继续购买。
     */
    private fun queryOwnedPurchases(activity: Activity, chargeInfo: SdkChargeInfo) {
        val req = OwnedPurchasesReq()
        // The same priceType 0 is set in the owned-purchase, product-info and purchase-intent
        // requests, so all three refer to the same product type.
        req.priceType = 0
        // Returns at once; the listeners carry the chain on, to product query or to failure.
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
            .addOnSuccessListener { ownedPurchasesResult ->
                handleOwnedPurchases(activity, chargeInfo, ownedPurchasesResult)
            }.addOnFailureListener { e ->
                handleOwnedPurchasesFailure(e)
            }
    }

    /**
     * 查询商品信息
     */
    private fun queryProductInfo(activity: Activity, chargeInfo: SdkChargeInfo) {
        val productIds: MutableList<String> = ArrayList()
        // Only the single product of this charge is queried.
        productIds.add(chargeInfo.productId)
        val req = ProductInfoReq()
        req.priceType = 0
        req.productIds = productIds
        Iap.getIapClient(activity).obtainProductInfo(req)
            .addOnSuccessListener { result ->
                handleProductInfo(activity, chargeInfo, result)
            }.addOnFailureListener { e ->
                handleProductInfoFailure(e)
            }
    }

    /*
     * 创建商品购买流程
     */
    private fun startPurchaseIntent(activity: Activity, chargeInfo: SdkChargeInfo) {
        val req = PurchaseIntentReq()
        req.productId = chargeInfo.productId
        req.priceType = 0
        // Carries our order id through the purchase. notifyOrder reads it back from the purchase
        // data as order_id.
        req.developerPayload = chargeInfo.orderId
        Iap.getIapClient(activity).createPurchaseIntent(req)
            .addOnSuccessListener { result ->
                handlePurchaseIntent(activity, result)
            }.addOnFailureListener { e ->
                handlePurchaseIntentFailure(e)
            }
    }


    /**
     * Builds the server request: order_id comes from developerPayload in the purchase JSON, or is
     * an empty string when that key is absent. For example, purchase data
     * {"developerPayload":"A1",...} gives order_id "A1". resultCallback receives the server
     * answer, and both callers treat code 1 as accepted.
     */
    private fun notifyOrder(activity: Activity, purchaseData: String, signature: String, resultCallback: (resultInfo: ResultInfo) -> Unit) {
        val order = JSONObject()
        // A purchaseData string that is not a JSON object makes this constructor throw
        // JSONException, which propagates out of notifyOrder.
        val purchaseJson = JSONObject(purchaseData)
        if (JsonUtils.hasJsonKey(purchaseJson, "developerPayload")) {
            order.put("order_id", purchaseJson.getString("developerPayload"))
        } else {
            order.put("order_id", "")
        }

        val purchaseDataJsonObj = JSONObject()
        purchaseDataJsonObj.put("purchase_data", purchaseData)
        purchaseDataJsonObj.put("signature", signature)
        // The inner object is stored as a string rather than a nested object, so the server
        // receives the purchase data and signature exactly as the IAP returned them.
        order.put("order_notify_data", purchaseDataJsonObj.toString())

        SdkRequest.instance.notifyOrder(activity, order, resultCallback)
    }

    private fun showLoading(context: Context) {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        loadingDialog = ScaleLoadingDialog(context, "")
        loadingDialog!!.show()
    }

    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * The callback is stored before isEnvReady starts, so every listener in the chain can report
     * to it. The outcome always arrives later through that callback, not as a return value.
     */
    fun pay(activity: Activity, chargeInfo: SdkChargeInfo, callback: PayCallback) {
        showLoading(activity)
        this.callback = callback
        Iap.getIapClient(activity).isEnvReady()
            .addOnSuccessListener {
                handleEnvReady(activity, chargeInfo, it)
            }.addOnFailureListener { e ->
                handleEnvReadyFailure(activity, e)
            }
    }

    /**
     * The code is 0 when the purchase was reported and the server answered 1, and -1 for every
     * failure or cancellation. Early-step failures prefix the message with the name of the failing
     * step.
     */
    interface PayCallback {
        fun onResult(code:Int, message:String)
    }

    /**
     * Must be called from the host activity's onActivityResult, because the purchase screen's
     * result only reaches this class that way.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 8888 matches the request code passed to startResolutionForResult in
            // handlePurchaseIntent. Every other request code leaves the dialog and the callback
            // untouched; a purchase screen that returns no data ends the payment with -1.
            8888 -> {
                if (data != null) {
                    val purchaseResultInfo = Iap.getIapClient(activity)
                        .parsePurchaseResultInfoFromIntent(data)
                    when (purchaseResultInfo.returnCode) {
                        OrderStatusCode.ORDER_STATE_SUCCESS -> {
                            val inAppPurchaseData = purchaseResultInfo.inAppPurchaseData
                            val inAppDataSignature = purchaseResultInfo.inAppDataSignature
                            notifyOrder(activity, inAppPurchaseData, inAppDataSignature) { resultInfo ->
                                dismissLoading()
                                // A server answer of 1 becomes code 0 for the caller; any other
                                // answer becomes -1, even though the purchase itself succeeded at
                                // the store.
                                if (resultInfo.code == 1) {     //下单成功
                                    this.callback?.onResult(0, "支付流程完成")
                                } else {
                                    this.callback?.onResult(-1, "支付发生异常")
                                }
                            }
                        }

                        OrderStatusCode.ORDER_STATE_CANCEL -> {
                            Logger.d("cancel")
                            dismissLoading()
                            callback?.onResult(-1, "支付发生异常")
                        }

                        // These codes end exactly like the else branch below: close the dialog and
                        // report -1.
                        OrderStatusCode.ORDER_STATE_FAILED, OrderStatusCode.ORDER_PRODUCT_OWNED, 1 -> {
                            dismissLoading()
                            callback?.onResult(-1, "支付发生异常")
                        }

                        else ->{
                            dismissLoading()
                            callback?.onResult(-1, "支付发生异常")
                        }
                    }
                } else {
                    dismissLoading()
                    callback?.onResult(-1, "支付发生异常")
                }
            }
            else -> {}
        }
    }

    private fun handleOwnedPurchases(activity: Activity, chargeInfo: SdkChargeInfo, ownedPurchasesResult: OwnedPurchasesResult) {
        val list = ownedPurchasesResult.inAppPurchaseDataList
        // With no unconsumed purchase, the flow goes straight on to the product query.
        if (list == null || list.isEmpty()) {
            queryProductInfo(activity, chargeInfo)
        } else {
            // Only the first unconsumed purchase is reported per pay call. Index 0 of the
            // signature list pairs with index 0 of the data list.
            val purchaseData = list[0]
            //签名
            val signature = ownedPurchasesResult.inAppSignature[0]
            notifyOrder(activity, purchaseData, signature) { resultInfo ->
                dismissLoading()
                if (resultInfo.code == 1) {     //补单成功，继续购买
                    queryProductInfo(activity, chargeInfo)
                } else {
                    callback?.onResult(-1, "obtainOwnedPurchases: 支付发生异常")
                }
            }
        }
    }

    private fun handleOwnedPurchasesFailure(e: Exception) {
        dismissLoading()
        callback?.onResult(-1, "obtainOwnedPurchases: 支付发生异常")
    }

    private fun handleProductInfo(activity: Activity, chargeInfo: SdkChargeInfo, result: ProductInfoResult) {
        // The product info result is not inspected; any successful query moves on to the purchase
        // intent.
        startPurchaseIntent(activity, chargeInfo)
    }

    private fun handleProductInfoFailure(e: Exception) {
        dismissLoading()
        Logger.e(e.localizedMessage)
        callback?.onResult(-1, "obtainProductInfo: 支付发生异常")
    }

    private fun handlePurchaseIntent(activity: Activity, result: PurchaseIntentResult) {
        val status = result.status
        // A resolution means a purchase screen can be shown; its result returns through
        // onActivityResult with request code 8888.
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, 8888)
            } catch (exp: IntentSender.SendIntentException) {
                dismissLoading()
                callback?.onResult(-1, "支付发生异常")
            }
        } else {
            dismissLoading()
            callback?.onResult(-1, "支付发生异常")
        }
    }

    private fun handlePurchaseIntentFailure(e: Exception) {
        dismissLoading()
        Logger.d(e.localizedMessage)
        callback?.onResult(-1, "createPurchaseIntent: 支付发生异常")
    }

    private fun handleEnvReady(activity: Activity, chargeInfo: SdkChargeInfo, result: IsEnvReadyResult) {
        // The environment result is not inspected; success alone starts the owned-purchase check.
        queryOwnedPurchases(activity, chargeInfo)
    }

    private fun handleEnvReadyFailure(activity: Activity, e: Exception) {
        // Any failure closes the loading dialog and ends the payment with -1, whatever the error
        // type; the sign-in resolution below does not resume it.
        dismissLoading()
        callback?.onResult(-1, "isEnvReady: 支付发生异常")
        if (e is IapApiException) {
            val status = e.status
            when (status.statusCode) {
                OrderStatusCode.ORDER_HWID_NOT_LOGIN -> {
                    Logger.e("未登录帐号")
                    if (status.hasResolution()) {
                        try {
                            // Opens the account sign-in screen with request code 6666, which
                            // onActivityResult does not handle. A SendIntentException here is
                            // caught and produces no further report.
                            status.startResolutionForResult(activity, 6666)
                        } catch (exp: IntentSender.SendIntentException) {

                        }
                    }
                }
                OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED -> {
                    // This case only logs; the caller has already received -1 above.
                    Logger.e("用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中")
                }
                else -> {
                    Logger.e("其他外部错误")
                }
            }
        } else {
            Logger.e("其他外部错误")
        }
    }
}
