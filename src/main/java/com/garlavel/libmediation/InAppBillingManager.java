/*
 * Holds the billing singleton, its activity and a list of product entries. setup keeps only the
 * activity, and prodList is not read. purchaseInApp and queryHistoryOrders return at once unless
 * mIsBillingSetuped is true. queryPurchase and restorePurchase always send HandleIABPositive with
 * an empty argument to Android2Unity.
 */
package com.garlavel.libmediation;

import android.app.Activity;

import com.garlavel.libmediation.bridge.Android2Unity;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingManager {
    /**
     * Type codes stored in GarlaVelSku.mType.
     */
    public static final int MANAGED = 0;
    public static final int UNMANAGED = 1;
    public static final int SUBS = 2;

    private List<GarlaVelSku> iFSkusList = new ArrayList<GarlaVelSku>();
    /**
     * Pairs a product id with one of the MANAGED, UNMANAGED or SUBS codes.
     */
    class GarlaVelSku {
        public String mSku;
        public int mType;
        public GarlaVelSku(String sku, int type) {
            this.mSku = sku;
            this.mType = type;
        }
    }

    private static InAppBillingManager mSigleInstance = null;
    private Activity mActivity;
    private boolean mIsBillingSetuped;

    private InAppBillingManager() {
    }

    public static InAppBillingManager instance() {
        if(null == mSigleInstance) {
            synchronized (InAppBillingManager.class) {
                if(null == mSigleInstance) {
                    mSigleInstance = new InAppBillingManager();
                }
            }
        }
        return mSigleInstance;
    }

    /**
     * 初始化
     * */
    public void setup(Activity activity, String[] prodList) {
        mActivity = activity;
    }

    public void purchaseInApp(String sku) {
        if (!mIsBillingSetuped)
            return;

    }

    public void queryPurchase() {
        Android2Unity.instance().callUnity3D("HandleIABPositive", "");
    }

    public void queryHistoryOrders() {
        if (!mIsBillingSetuped)
            return;
    }
    
    public void restorePurchase() {
        // The callback is sent before the setup check, so it goes out even when billing is not set
        // up.
        Android2Unity.instance().callUnity3D("HandleIABPositive", "");

        if (!mIsBillingSetuped)
            return;

    }
    
    /**
     * Searches the list in order: the first matching entry wins, and null comes back when none
     * matches. That includes a null sku, since equals(null) is false.
     */
    private GarlaVelSku getGarlaVelSku(String sku) {
        GarlaVelSku ifSku = null;
        for (GarlaVelSku i : iFSkusList) {
            if (i.mSku.equals(sku)) {
                ifSku = i;
                break;
            }
        }
        return ifSku;
    }

    public void unitySetupBilling(Activity activity, String key) {
    }

}
