package com.obvevo.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet (/wallet/TransactionListener) answers unpaid until a test credits it. */
public class WalletServiceTest extends StandInTest {

    private static boolean hasBalance(Activity activity) {
        AtomicReference<Object> box = new AtomicReference<>();
        ShareUtil.checkUserBalance(activity, new ShareUtil.BalanceChecker() {
            @Override
            public void onBalance(boolean hasBalance) {
                box.set(hasBalance);
            }

            @Override
            public void onError(VolleyError error) {
                box.set(error);
            }
        });
        return WalletServiceTest.<Boolean>await(box);
    }

    /** ChoosePlanFragment.buyThePlan's request. */
    private static String buy(Activity activity, String userid, String planId) throws Exception {
        String url = "http://account.melodia.example/wallet/TransactionListener?reqchannel=3&userid=" + userid + "&servicename=actconsume&planid="
                + Util.encode(planId) + "&plantype=1&respmode=2&portalid=7&reqip=NA&" + "portalchanneltransid=" + System.currentTimeMillis()
                + "&activitytype=D&amount=0&reqdesc=BajaoSubsReqFromApp" + Util.getPhoneData(activity) + "&desc=" + Util.encode("a plan")
                + "&planname=" + Util.encode("Monthly Music");
        AtomicReference<Object> box = new AtomicReference<>();
        JsonObjectRequest request = new JsonObjectRequest(url, null, box::set, box::set);
        request.setShouldCache(false);
        RequestManager.addToRequestQueue(request);
        return WalletServiceTest.<JSONObject>await(box).getString("resultcode");
    }

    @Test
    public void refusesAPurchaseUntilATestCreditsTheBalance() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String email = signedInUser("Cara");
        assertFalse(hasBalance(activity));
        assertEquals("-2", buy(activity, email, "P2"));

        StandInServer.creditBalance(email, 100);
        assertEquals("1", buy(activity, email, "P2"));
        assertTrue(hasBalance(activity));
    }
}
