/*
 * Keeps a persisted list of pending orders under the key "SDKSYNOrder" and replays them one at a
 * time to the SDK's checkNewGoogleOrder. loadOrders replaces the in-memory list with what is
 * stored, and saveOrders writes the whole list back. The static supplementIndex picks the order to
 * sync. scheduleSync waits five seconds, may advance the index, then calls startSync(2).
 */
package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.landenia.sdk.TpxxtwSdk;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SupplementOrderManager {

    /**
     * The first call creates the instance and loads the stored orders into it.
     */
    public static SupplementOrderManager getInstance() {
        if (instance == null) {
            instance = new SupplementOrderManager();
            instance.loadOrders();
        }
        return instance;
    }
    private static SupplementOrderManager instance;
    public List<PendingOrder> orders;


    public  static String logTag ="ImmpSupplement";
    private PendingOrder currentOrder;
    /**
     * The position in orders of the next order to sync. Only scheduleSync increments it.
     */
    public static int supplementIndex =0;
    /**
     * Once set, it makes type 1 startSync calls return early. Type 2 calls ignore it.
     */
    private boolean syncing=false;

    /**
     * Reloads from storage first, so in-memory changes not yet saved are lost. It then appends and
     * saves only when no stored order matches by productId or signature.
     */
    public void addOrder(PendingOrder order) {
        loadOrders();
        if (orders != null) {
            if (!hasOrder(order)) {
                orders.add(order);
                saveOrders();
            }
        }
    }


    /**
     * PendingOrder defines no equals, so List.remove matches by identity. order must be an element
     * of the current list, such as one returned by findBySignature.
     */
    public void removeOrder(PendingOrder order) {
            if (orders!=null&&orders.size()>0&&order!=null){
                LogUtils.e("removeListOrder list size=" + orders.size() + " productid=" + order.getProductId() +  " signature="+order.getSignature());
                orders.remove(order);
                saveOrders();
            }
    }

    /**
     * 更新列表订单
     */
    public void updateOrder(PendingOrder order) {
        if (null == order) {
            LogUtils.e("upDateOrder PurchasesBean = null");
            return;
        }
        // 原无订单则直接新增一条
        if (!hasOrder(order)) {
            addOrder(order);
        } else {

            // 原有订单执行更新
            for (int i = 0; i < orders.size(); i++) {
                // Since && binds tighter than ||, this reads (signature non-empty and equal) or
                // (productId equal). Every matching element is replaced, not just the first.
                if (!TextUtils.isEmpty(order.getSignature())&&orders.get(i).getSignature().equals(order.getSignature()) || orders.get(i).getProductId().equals(order.getProductId())) {
                    orders.set(i, order);
                }
            }
            saveOrders();
        }
    }



    //更新全局list
    public List<PendingOrder> loadOrders() {
        // Each call replaces orders with a fresh list read from storage.
        orders = OrderStorage.getOrderList(TpxxtwDataStore.getInstance().getContext(),"SDKSYNOrder");
        if (orders!=null){
            LogUtils.e("  listsize="+orders.size());
            for (int i = 0; i < orders.size(); i++) {
                LogUtils.e("  order="+orders.get(i).getProductId()+"data="+orders.get(i).getPurchaseData());
            }
        }else LogUtils.e("  listsize="+"  null");

        return orders;
    }

    public void createAndAddOrder(PendingOrder orderBaseInfo) {
        if (orderBaseInfo == null) {
            LogUtils.e("createAndAddOrder orderBaseInfo null");
            return;
        }
        addOrder(orderBaseInfo);
    }

    /**
     * Returns the first match, or null. productId must be non-null.
     */
    public PendingOrder findByProductId(String productId) {
        if (orders != null) {
            for (PendingOrder order : orders) {
                if (productId.equals(order.getProductId())) {
                    return order;
                }
            }
        }
        return null;
    }
    public PendingOrder findBySignature(String signature) {
        if (orders != null) {
            for (PendingOrder order : orders) {
                if (signature.equals(order.getSignature()) ) {
                    Log.i(logTag, "bySignatureGetOrder 有查询到票据="+signature);
                    return order;
                }
            }
        }
        return null;
    }




    /**
     * Matches on a non-empty stored productId or signature. For example, stored {productId "a",
     * signature ""} against new {productId "a", signature "x"} returns true through productId.
     */
    public boolean hasOrder(PendingOrder baseInfo) {
        if (orders!=null){
            for (PendingOrder order : orders) {
                if (!TextUtils.isEmpty(order.getProductId())&&order.getProductId().equals(baseInfo.getProductId()) || !TextUtils.isEmpty(order.getSignature())&&order.getSignature().equals(baseInfo.getSignature())) {
                    LogUtils.e("isHave 有存在");
                    return true;
                }
            }
        }
        return false;
    }

    public void saveOrders() {
        Log.i(logTag, "saveList 更新列表");
        OrderStorage.saveOrderList(TpxxtwDataStore.getInstance().getContext(),"SDKSYNOrder",orders);

    }

    public void removeOrdersWithoutGoogleBill(String cpOrderId) {
        try {
            // Walking backwards keeps the indexes not yet visited stable after a removal. An
            // exception stops the loop and skips saveOrders, leaving earlier removals only in
            // memory.
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i) != null && orders.get(i).getCpOrderId().equals(cpOrderId)&&TextUtils.isEmpty(orders.get(i).getPurchaseToken())&&TextUtils.isEmpty(orders.get(i).getSignature())&&TextUtils.isEmpty(orders.get(i).getPurchaseData())) {
                    if (!TextUtils.isEmpty(orders.get(i).getProductId()))LogUtils.e("removeProductId 移除空订单" + orders.get(i).getProductId());
                    orders.remove(orders.get(i));
                }

            }
            saveOrders();
        }catch (Throwable th){
            LogUtils.e("removeAllProductIdNoHaveGoogleBil e="+th.toString());
        }

    }



    /**
     * Type 1 returns while syncing is true. Nothing happens when supplementIndex is past the end
     * of the list, and an order missing any of the four fields is only logged. This method never
     * advances the index.
     */
    public void startSync(int type) {
        Log.v(logTag, "  startSynOrder= " + " type="+type+" bstart=" + syncing);
        if (type ==1 && syncing) return;
        Log.v(logTag, "  startSynOrder= " + " 进来了" + "  curBudanindex=" + supplementIndex);
        syncing = true;
        if(loadOrders()!=null&&loadOrders().size()>supplementIndex) {
            currentOrder = orders.get(supplementIndex);
            if (currentOrder == null) return;
            if (!TextUtils.isEmpty(currentOrder.getCpOrderId()) && !TextUtils.isEmpty(currentOrder.getProductId()) && !TextUtils.isEmpty(currentOrder.getSignature())&&!TextUtils.isEmpty(currentOrder.getPurchaseData()))TpxxtwSdk.getInstance().checkNewGoogleOrder(currentOrder);
            else {
                Log.v(logTag, "  startSynOrder= " + " 进来了" + "  curBudanindex=" + supplementIndex + "  platformorder" + currentOrder.getProductId() + " no google 票据 跳过");
            }
        }
    }

    /**
     * A one-shot Timer runs the task after 5000 ms on its own background thread. localList "1"
     * syncs the same index again, and any other value, null included, moves to the next order.
     */
    public void scheduleSync(final String localList) {
        TimerTask checkOrderTask=new TimerTask() {
            @Override
            public void run() {
                if (!"1".equals(localList)) {
                    SupplementOrderManager.supplementIndex++;
                }
                SupplementOrderManager.getInstance().startSync(2);
            }
        };

        Timer checkTimer=new Timer();
        checkTimer.schedule(checkOrderTask,5*1000);
    }


}
