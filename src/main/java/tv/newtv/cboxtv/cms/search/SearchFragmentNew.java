package tv.newtv.cboxtv.cms.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;

import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;

/**
 * Every page result gets a search-box Page (blockType "search") inserted at index 0 before the
 * parent handles it, so all loaded pages move back one position.
 */
public class SearchFragmentNew extends ContentFragment {

    public static SearchFragmentNew newInstance(Bundle arguments) {
        SearchFragmentNew fragment = new SearchFragmentNew();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (TextUtils.isEmpty(contentId)) {
            ArrayList<Page> pages = new ArrayList<>();
            pages.add(new Page());
        }
    }

    @Override
    public void onPageResult(@NonNull ModelResult<ArrayList<Page>> result) {
        Page search = new Page();
        search.setLayoutCode("search");
        search.setBlockType("search");
        // A null data list is replaced with an empty one so the insert cannot fail; an empty
        // result still ends up with one page.
        if(result.getData() == null){
            result.setData(new ArrayList<Page>());
        }
        result.getData().add(0,search);
        super.onPageResult(result);
    }

}
