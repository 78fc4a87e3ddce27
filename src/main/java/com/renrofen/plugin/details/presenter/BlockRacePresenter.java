/*
 * Loads the block race list through CmsRequests and hands it to the view callback. The request's
 * disposable is registered untagged with BasePresenter, so onStop cancels it. The JSON result is
 * parsed into ModelResult<List<RaceContent>>. When parsing yields null or the data is null,
 * DataTest's list is delivered instead.
 */
package com.renrofen.plugin.details.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.libs.util.GsonUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BlockRacePresenter extends BasePresenter {

    private static final String TAG = "BlockRacePresenter";
    /**
     * The view callback is supplied in the constructor and receives every list this presenter
     * delivers.
     */
    private RaceItemCallBack view = null;

    public BlockRacePresenter(RaceItemCallBack view) {
        this.view = view;
    }

    public interface RaceItemCallBack {
        void setRaceList(List<RaceContent> list);
    }

    public void getRaceList() {
        addExecutor(CmsRequests.getBlockRace(new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long reqId) {
                Log.e(TAG, "onCmsResult: " );
                // The anonymous TypeToken preserves the generic List<RaceContent> type, which Gson
                // needs to build the nested model.
                ModelResult<List<RaceContent>> modelResult = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<List<RaceContent>>>() {
                        }.getType());
                // Both a null parse result and null data fall back to DataTest.getRaceList(), so
                // the view always gets a list on success.
                if (modelResult != null) {
                    List<RaceContent> data = modelResult.getData();
                     if (data != null){
                         view.setRaceList(data);
                     }else{
                         view.setRaceList(DataTest.getRaceList());
                     }
                }else{
                    view.setRaceList(DataTest.getRaceList());
                }
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                Log.e(TAG, "onCmsError: " );
            }
        }));
    }
}
