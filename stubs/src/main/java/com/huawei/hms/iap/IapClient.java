// Plain stand-in for the Huawei IAP client: answers at once, without network. Purchases are
// unpaid (ORDER_STATE_CANCEL) unless a test called setPaid(true); the purchase screen is an
// Intent carrying the extras "productId" and "developerPayload".
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.Status;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class IapClient {
    private static boolean paid;
    private static String ownedPurchaseData;
    private static String ownedSignature;
    private static Integer nextEnvReadyFailure;
    private static boolean nextPurchaseWithoutResolution;
    private static int purchaseCounter;

    IapClient() {
    }

    /** Test hook: with true, parsePurchaseResultInfoFromIntent answers ORDER_STATE_SUCCESS. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test hook: obtainOwnedPurchases returns this unsettled purchase until clearOwnedPurchase. */
    public static void putOwnedPurchase(String purchaseData, String signature) {
        ownedPurchaseData = purchaseData;
        ownedSignature = signature;
    }

    /** Test hook: obtainOwnedPurchases returns no purchase again. */
    public static void clearOwnedPurchase() {
        ownedPurchaseData = null;
        ownedSignature = null;
    }

    /** Test hook: the next isEnvReady fails with an IapApiException carrying {@code statusCode}. */
    public static void failNextEnvReady(int statusCode) {
        nextEnvReadyFailure = statusCode;
    }

    /** Test hook: the next createPurchaseIntent answers a status without a resolution. */
    public static void withoutResolutionNextPurchase() {
        nextPurchaseWithoutResolution = true;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (nextEnvReadyFailure != null) {
            int code = nextEnvReadyFailure;
            nextEnvReadyFailure = null;
            return Task.failure(new IapApiException(new Status(code, null)));
        }
        return Task.success(new IsEnvReadyResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        if (ownedPurchaseData != null) {
            data.add(ownedPurchaseData);
            signatures.add(ownedSignature);
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.success(new ProductInfoResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent intent = new Intent("com.huawei.hms.iap.stub.PURCHASE");
        intent.putExtra("productId", req.getProductId());
        intent.putExtra("developerPayload", req.getDeveloperPayload());
        if (nextPurchaseWithoutResolution) {
            nextPurchaseWithoutResolution = false;
            intent = null;
        }
        return Task.success(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, intent)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (!paid) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
        }
        purchaseCounter++;
        String productId = data.getStringExtra("productId");
        String purchaseToken = "purchase-token-" + productId + "-" + purchaseCounter;
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("developerPayload", data.getStringExtra("developerPayload"));
            json.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, json.toString(), "signature-" + purchaseToken);
    }
}
