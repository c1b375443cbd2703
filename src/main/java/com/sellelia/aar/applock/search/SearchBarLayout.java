/*
 * A search bar view that turns typed text into grouped results for a host. Each edit is trimmed:
 * empty text reports onCleared to the SearchCallback, and other text goes to the AppSearchFilter
 * built by setApps, which later calls onResults on the main thread. onResults wraps the hits in
 * one titled SearchGroup and forwards it. setRevealView must be called before showing or hiding
 * does anything, and setSearchCallback before any text is entered.
 */
package com.sellelia.aar.applock.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.i.a.ItemGroup;
import com.sellelia.aar.applock.i.a.SearchItem;
import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.utils.RevealAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBarLayout<T extends SearchItem> extends RelativeLayout implements View.OnClickListener, SearchResultCallback {
    public View titleView;
    public View revealView;

    private final static boolean DEBUG = AppConfig2.debug;

    private Context context;
    private EditText searchEditText;
    private ImageView backButton;

    private SearchCallback searchCallback;
    /**
     * Null until setApps is called; while null, non-empty text is ignored.
     */
    private AppSearchFilter searchFilter;
    private InputMethodManager inputMethodManager;
    private boolean usageAccessStatus;

    /**
     * Reused across deliveries and emptied right after each one.
     */
    private List<ItemGroup> resultItems;
    /**
     * One group object reused for every delivery; only its title and items change.
     */
    private SearchGroup resultGroup;

    public interface SearchCallback {
        void onResults(List<ItemGroup> resultItems);

        void onCleared();
    }

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout,
        // so the lookups on root find them.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this);
        backButton = (ImageView) root.findViewById(R.id.search_bar_back_btn);
        searchEditText = (EditText) root.findViewById(R.id.search_bar_edit_text);

        getUsageAccessStatus();

        backButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchEditText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of trim(), text made only of spaces counts as empty and clears the
                // results.
                final String query = editable.toString().trim();
                if (TextUtils.isEmpty(query)) {
                    // There is no null check, so searchCallback must be set before the text can
                    // change; hiding the bar through setText("") also reaches this line.
                    searchCallback.onCleared();
                } else {
                    if (searchFilter != null) {
                        searchFilter.filter(query, SearchBarLayout.this);
                    }
                }
            }
        });
    }

    public final void setRevealView(View titleView, ImageView revealView) {
        this.titleView = titleView;
        this.revealView = revealView;
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bar_back_btn) {
            setSearchVisible(false);
        }
    }

    public void setApps(List<T> apps) {
        // Each call replaces the filter and its narrowing state; results the old filter already
        // posted are still delivered.
        searchFilter = new AppSearchFilter<T>(apps);
    }

    @Override
    public final void onResults(ArrayList<Selectable> results) {
        String queryPrefix;
        // An empty hit list still produces one group, titled with the empty-list string, so the
        // host can show that nothing matched.
        if (results.size() > 0) {
            queryPrefix = this.context.getString(R.string.applock_main_search_result_list);
        } else {
            queryPrefix = this.context.getString(R.string.applock_main_search_result_empty_list);
        }

        if (resultGroup == null) {
            resultGroup = new SearchGroup();
        }

        if (resultItems == null) {
            resultItems = new ArrayList<>();
        }

        resultGroup.title = queryPrefix;
        resultGroup.items = results;
        // The host must use or copy the list during onResults, because it is cleared as soon as
        // the call returns and the same SearchGroup is refilled next time.
        resultItems.add(resultGroup);
        searchCallback.onResults(resultItems);
        resultItems.clear();
    }

    public final boolean hideSearchIfVisible(){
        // Returns true only when the bar was visible and is now hidden; false when setRevealView
        // was never called or the bar is not visible.
        boolean result = true;

        if(titleView == null)
            return false;

        try {
            if (getVisibility() != VISIBLE)
                result = false;
        } catch (Exception ex) {
            if (DEBUG)
                android.util.Log.e("SearchBarLayout", "onKeyBackSoftInput | error ", ex);
        } finally {
            // Runs even if the first visibility check threw, so a visible bar is still hidden.
            if(getVisibility() == VISIBLE) {
                setSearchVisible(false);
            }
        }

        return result;
    }

    public final void setSearchVisible(final boolean searchVisible) {
        // Both directions need the views from setRevealView; without them the call does nothing.
        if(titleView == null || searchEditText == null || inputMethodManager == null)
            return;

        if(searchVisible) {
            titleView.setVisibility(View.INVISIBLE);
            searchEditText.requestFocus();
            // The title is hidden and the bar revealed over it with a circular animation; the
            // EditText has focus first so typed keys land there.
            RevealAnimUtils.animateCircularReveal(this, titleView, revealView, true);
            inputMethodManager.showSoftInput(searchEditText, 0);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
            // Clearing the text fires the TextWatcher, which calls onCleared on the host.
            searchEditText.setText("");
            RevealAnimUtils.animateCircularReveal(this, titleView, revealView, false);
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            // Cancelling after the clear drops any result still queued on the filter's handler, so
            // no stale list reaches the host after onCleared.
            if(searchFilter != null)
                searchFilter.cancelPendingResults();
        }
    }

    public void setUsageAccessStatus(boolean usageAccessStatus) {
        this.usageAccessStatus = usageAccessStatus;
    }

    private boolean getUsageAccessStatus() {
        return usageAccessStatus;
    }
}
