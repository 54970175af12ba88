/*
 * A lazily created single instance that finds a saved password by account name in the list stored
 * under the preference key "selectphone".
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import java.util.List;

public class SelectPhoneUtils {
    private SelectPhoneUtils() {
    }

    private static SelectPhoneUtils instance;

    /**
     * Checks for the instance before and after taking the class lock, so concurrent first calls do
     * not create two instances.
     */
    public static SelectPhoneUtils getInstance() {
        if (instance == null) {
            synchronized (SelectPhoneUtils.class) {
                if (instance == null) {
                    instance = new SelectPhoneUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the password of the first stored entry whose name equals name exactly, with case
     * counting. Returns "" for an empty name, a missing or empty list, no match, or any Throwable,
     * so callers cannot tell these cases from a stored empty password.
     */
    public String getPasswordByName(Context activity, String name) {
        try {

            if (TextUtils.isEmpty(name)){
                return "";
            }
            List<TpxxtwSelectPhoneBean> beans = TpxxtwSharedPreferenceUtil.getSelectBean(activity, "selectphone");
            if (beans == null || beans.size() <= 0) {
                return "";
            }
            for (int i = 0; i < beans.size(); i++) {
                TpxxtwSelectPhoneBean tpxxtwSelectPhoneBean = beans.get(i);
                if (name.equals(tpxxtwSelectPhoneBean.getName())) {
                    LogUtils.e("onSuccess: 找到对应用户 " + tpxxtwSelectPhoneBean.getUserid());
                    LogUtils.e("onSuccess找到对应账号");
                    return tpxxtwSelectPhoneBean.getPassword();
                }
            }

            return "";
        } catch (Throwable t) {
            return "";
        }

    }
}
