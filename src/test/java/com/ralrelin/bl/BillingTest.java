/*
 * Drives in-app billing as Unity calls it, through Setup, PayItem, ConsumeItem and Requery on the
 * activity. The activity's mHelper is told beforehand which purchases are owned or that the next
 * one is paid. Results are checked as messages sent to Unity: each purchase is reported as three
 * messages, its data, its signature, and its order id joined to the sku by @@@@.
 */
package com.ralrelin.bl;

import static com.ralrelin.bl.UnityHost.logs;
import static com.ralrelin.bl.UnityHost.sent;
import static com.ralrelin.bl.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.play9388.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** In-app billing as Unity calls it; the billing stand-in answers unpaid unless a test says so. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static List<String> purchaseMessages(Purchase p) {
        return Arrays.asList("UIAttchment.SetPurchaseData: " + p.getOriginalJson(),
                "UIAttchment.SetSignatureData: " + p.getSignature(),
                "UIAttchment.BuyItem: " + p.getOrderId() + "@@@@" + p.getSku());
    }

    @Test
    public void setupSendsTheFirstOwnedPurchaseAndASecondSetupOnlyRequeries() {
        blNativeActivity activity = UnityHost.start();
        Purchase owned = activity.mHelper.giveOwnedPurchase("gem_100");

        activity.Setup();
        settle();
        assertEquals(purchaseMessages(owned), sent());

        // Clearing the captured logs leaves sent() with only what the second Setup sent; it
        // re-queries and reports the same owned purchase again.
        ShadowLog.clear();
        activity.Setup();
        settle();
        assertTrue(logs("RalrelinTest").contains("need not Setup. Querying inventory."));
        assertEquals(purchaseMessages(owned), sent());
    }

    @Test
    public void payItemUnpaidClosesLoadingAndPaidSendsThePurchase() {
        blNativeActivity activity = UnityHost.start();
        activity.Setup();
        settle();

        activity.PayItem("gem_100");
        settle();
        // With no paid purchase queued, PayItem only closes the loading notice.
        assertEquals(Arrays.asList("MallScreen.CloseLoadingNotify: "), sent());

        ShadowLog.clear();
        activity.mHelper.payNextPurchase();
        activity.PayItem("gem_500");
        settle();
        // A paid purchase sends just the three purchase messages; its order id is generated, so
        // only the sku is matched.
        assertEquals(3, sent().size());
        assertTrue(sent().get(2).matches("UIAttchment.BuyItem: .+@@@@gem_500"));
    }

    @Test
    public void consumeItemConsumesThatOrderAndSendsTheNextOwned() {
        blNativeActivity activity = UnityHost.start();
        Purchase first = activity.mHelper.giveOwnedPurchase("gem_100");
        Purchase second = activity.mHelper.giveOwnedPurchase("gem_500");
        activity.Setup();
        settle();
        ShadowLog.clear();

        // Consuming the first order sends the next owned purchase and then closes loading; the
        // following Requery finds only the second one.
        activity.ConsumeItem(first.getOrderId());
        settle();

        List<String> expected = new ArrayList<String>(purchaseMessages(second));
        expected.add("MallScreen.CloseLoadingNotify: ");
        assertEquals(expected, sent());
        ShadowLog.clear();
        activity.Requery();
        settle();
        assertEquals(purchaseMessages(second), sent());
    }
}
