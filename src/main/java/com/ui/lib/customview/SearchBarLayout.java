/*
 * Inflates the search bar layout into itself and wires a back button and a text field. Each change
 * to the trimmed, non-empty text goes to the ExpandableFilter built by setApps, with this layout
 * passed as its ResultCallback. onResults wraps the matches in one group, titled by whether
 * anything matched, and hands it to the SearchCallback as a one-element list. The back button
 * clears the text, starts the collapse animation, hides the keyboard and cancels pending
 * filtering. Text typed before setApps is ignored, so setApps and setSearchCallback need to be
 * called before the user searches.
 */
package com.ui.lib.customview;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.commonlib.filter.ExpandableFilter;
import com.android.commonlib.filter.ExpandableGroupItem;
import com.android.commonlib.filter.ResultCallback;
import com.android.commonlib.utils.AnimatorEndListener;
import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;
import com.ui.lib.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBarLayout<T extends ExpandableGroupItem> extends RelativeLayout implements View.OnClickListener, ResultCallback{

    private View revealView;
    private View offsetView;
    private ImageView backButton;
    private InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private Context context;
    private ExpandableGroupItem resultGroup;
    private List<GroupItem> resultItems;
    private ExpandableFilter expandableFilter;
    private SearchCallback searchCallback;
    private boolean usageAccessStatus;

    public interface SearchCallback {
        void onResults(List<GroupItem> resultItems);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // root is this layout itself.
        final View root = LayoutInflater.from(this.context).inflate(R.layout.layout_search_bar, this);
        backButton = (ImageView) root.findViewById(R.id.search_bar_back_btn);
        searchEdit = (EditText) root.findViewById(R.id.search_bar_edit_text);
        revealView = root;
        // The returned value is discarded; the field still holds its default of false at this
        // point.
        getUsageAccessStatus();
        backButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only or empty text starts no filter, so clearing the field leaves the
                // last results with the callback unchanged.
                String inputEditTextString = s.toString().trim();
                if(!TextUtils.isEmpty(inputEditTextString) && expandableFilter != null) {
                    expandableFilter.filter(inputEditTextString, SearchBarLayout.this);
                }
            }
        });
    }

    public void setSearchCallback(SearchCallback cb) {
        searchCallback = cb;
    }

    @Override
    public void onClick(View v) {
        // revealView is the inflated root of this bar, assigned in the constructor.
        if (v.getId() == R.id.search_bar_back_btn && revealView != null && searchEdit != null && inputMethodManager != null) {
            revealView.setVisibility(View.VISIBLE);
            // Clearing the text fires afterTextChanged with an empty string, which the watcher
            // skips, so no filter runs here.
            searchEdit.setText("");
            startAnimator(revealView, offsetView);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            if (expandableFilter != null) {
                // Any filter still pending is dropped so it cannot deliver results after the bar
                // is closed.
                expandableFilter.cancelPending();
            }
        }
    }

    // 圆形揭露动画收起搜索栏, 低版本直接隐藏
    private void startAnimator(View revealView, View offsetView) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A null offsetView counts as width 0. For a 1000 px wide bar the circle is centred at
            // x 1000; an offset view 80 px wide moves it to 1000 - 120 = 880.
            int offsetWidth = offsetView == null ? 0 : offsetView.getWidth();
            // The circle shrinks from the smaller of width and height down to a radius of 10 over
            // 200 ms.
            Animator animator = ViewAnimationUtils.createCircularReveal(this, revealView.getWidth() - offsetWidth * 3 / 2,
                    revealView.getHeight() / 2, Math.min(revealView.getWidth(), revealView.getHeight()), 10.0F);
            animator.setDuration(200L);
            animator.start();
            animator.addListener(new AnimatorEndListener(this));
        } else {
            // Below API 21 there is no circular reveal, so the bar is hidden at once.
            setVisibility(View.GONE);
        }
    }

    public void setApps(List<T> apps) {
        // Each call replaces the filter, so later text is matched against the newest list.
        expandableFilter = new ExpandableFilter(apps);
    }

    @Override
    public final void onResults(ArrayList<ExpandableChild> selected) {
        String desc;
        if (selected.size() > 0) {
            // The title depends only on whether any child matched.
            desc = context.getString(R.string.applock_main_search_result_list);
        } else {
            desc = context.getString(R.string.applock_main_search_result_empty_list);
        }
        // The group and the list are created once and reused, so a callback that keeps either one
        // sees them changed or emptied by later calls.
        if (resultGroup == null) {
            resultGroup = new ExpandableGroupItem();
        }
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        }
        resultGroup.title = desc;
        resultGroup.children = selected;
        // The callback gets the one result group; the list is emptied again for the next query.
        resultItems.add(resultGroup);
        searchCallback.onResults(resultItems);
        resultItems.clear();
    }

    public void setUsageAccessStatus(boolean usageAccessStatus) {
        this.usageAccessStatus = usageAccessStatus;
    }

    private boolean getUsageAccessStatus() {
        return this.usageAccessStatus;
    }
}
