/*
 * Forwards layout queries to the ModuleLayoutManager singleton, so widget layouts, layout
 * resources, sub-widget counts and key-intercept decisions all come from one shared state. Page
 * data arrives as a JSON string and is parsed into a list of Page before filtering. Each method
 * declares RemoteException, though none of the shown bodies throw it.
 */
package tv.newtv.cboxtv.binder;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import tv.newtv.cboxtv.views.ModuleLayoutManager;

public class LayoutRemoteImpl {
    public List getWidgetLayoutList(String widgetId) throws RemoteException {
        return ModuleLayoutManager.getInstance().getWidgetLayoutList(widgetId);
    }

    public int getLayoutResFileByViewType(int viewType) throws RemoteException {
        return ModuleLayoutManager.getInstance().getLayoutResFileByViewType(viewType);
    }

    public String getLayoutResNameByViewType(int viewType) throws RemoteException {
        // Ignores viewType and always returns an empty string, without consulting the manager.
        return "";
    }

    public int getSubWidgetSizeById(String widgetId) throws RemoteException {
        return ModuleLayoutManager.getInstance().getSubWidgetSizeById(widgetId);
    }

    public boolean isNeedInterceptKeyEvent(String currentWidgetId, String keyCode) throws RemoteException {
        return ModuleLayoutManager.getInstance().isNeedInterceptKeyEvent(currentWidgetId, keyCode);
    }

    public boolean isNeedInterceptRightKeyEvent(String widgetId) throws RemoteException {
        return ModuleLayoutManager.getInstance().isNeedInterceptRightKeyEvent(widgetId);
    }

    public String filterLayoutPageDatas(String datas) throws RemoteException {
        // Null or empty input returns an empty string without parsing.
        if (TextUtils.isEmpty(datas)) {
            return "";
        }
        // An anonymous TypeToken subclass keeps the generic List<Page> type for Gson.
        Type type = new TypeToken<List<Page>>() {}.getType();
        List<Page> pageList = GsonUtil.fromjson(datas, type);
        return ModuleLayoutManager.getInstance().filterLayoutDatas(pageList);
    }


    public void unit() throws RemoteException {
        ModuleLayoutManager.getInstance().unit();
    }

}
