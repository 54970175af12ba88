/*
 * Marks the user as logged in and keeps a list of logged-in accounts, most recent first, under the
 * "selectphone" preference.
 */
package app.sdk;

import android.content.Context;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginRecordHelper {
    /**
     * 记录登录用户信息到 DataStore 和 SharedPreferences。
     * 如果用户已存在列表中则移到首位，否则添加到列表首位。
     */
    public static void recordLogin(Context context, TpxxtwUserInfoBean userInfoBean, String password) {
        TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());

        TpxxtwSelectPhoneBean bean = new TpxxtwSelectPhoneBean();
        bean.setUserid(userInfoBean.getData().getId());
        bean.setName(userInfoBean.getData().getName());
        bean.setPassword(password);
        String userid = userInfoBean.getData().getId();

        List<TpxxtwSelectPhoneBean> list = new ArrayList<>();
        List<TpxxtwSelectPhoneBean> tempList = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");

        // An empty or missing stored list is replaced by a new one that holds just this account.
        if (tempList == null || tempList.size() <= 0) {
            list.add(bean);
            TpxxtwSharedPreferenceUtil.putSelectBean(context, list, "selectphone");
        } else {
            // Entries with the same user id are dropped and the new entry goes to index 0, so a
            // repeat login moves the account to the top. For example, [B, A, C] after logging in A
            // becomes [A, B, C], with A's name and password refreshed.
            for (int i = 0; i < tempList.size(); i++) {
                if (userid.equals(tempList.get(i).getUserid())) {
                    tempList.remove(i);
                }
            }
            tempList.add(0, bean);
            TpxxtwSharedPreferenceUtil.putSelectBean(context, tempList, "selectphone");
        }
    }
}
