/*
 * Drives a dream-lookup screen. Each edit of the search box starts a background thread that
 * queries DreamDb for up to 50 matches, and only the thread with the newest start timestamp posts
 * its results to the list adapter on the UI thread. When the box is empty, the results are hidden
 * and saved history tags are shown instead; tapping a result opens its detail screen, adds it to
 * history and reloads the tag view. createView sets up every view field, so it must run before
 * bindViews, the text watcher or any search task touches them, and history is saved in onDestroy.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.city.DreamDb;
import com.norbetro.model.ActionButtonStyle;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.data.DreamHistory;
import com.norbetro.util.AppUtils;
import com.norbetro.view.CommonDialog;
import com.norbetro.view.CustomTagView;

import java.util.ArrayList;
import java.util.List;

public class DreamSearchFragment extends BaseFragment {
    private LayoutInflater inflater;
    private EditText searchEdit;
    private View cancelView;
    private View clearView;
    private View noResultLayout;
    private ListView resultList;
    private View historyLayout;
    private CustomTagView historyTagView;
    private ResultAdapter resultAdapter;
    /**
     * Start time of the newest SearchTask, written by its constructor; a finishing task compares
     * its own timestamp with this to learn whether a newer query has replaced it.
     */
    private long latestQueryTime = 0;
    /**
     * Time of the last keyboard hide done by hideKeyboardThrottled, used to drop repeat calls that
     * come within 150 ms.
     */
    private long lastHideTime = 0;
    /**
     * The most recently started search; the text watcher cancels it before starting the next one.
     */
    private SearchTask searchTask;

    /**
     * Caches the row's TextView in the row view's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView textView;
    }

    private class ResultAdapter extends BaseAdapter {
        /**
         * Starts empty rather than null, and setItems ignores null, so getCount reflects the last
         * non-null list delivered.
         */
        private List<DreamSearchFragment.SearchItem> items = new ArrayList<DreamSearchFragment.SearchItem>();

        /**
         * Returns the dream behind row i, or null when i is outside 0..size-1; getItem delegates
         * here, so the item click listener receives the DreamInterpretation itself rather than the
         * SearchItem.
         */
        public DreamInterpretation getDreamAt(int i) {
            return items != null && i >= 0 && i < items.size() ? items.get(i).getItem2() : null;
        }

        /**
         * Keeps the given list by reference and refreshes the ListView; a null list leaves the
         * current rows in place.
         */
        void setItems(List<DreamSearchFragment.SearchItem> list) {
            if (list != null) {
                items = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDreamAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dream_search_list, null);
                TextView textView = (TextView) convertView.findViewById(R.id.dream_list_item_name_view);

                holder = new ViewHolder();
                holder.textView = textView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The title is parsed as HTML so that any markup in it is rendered; if parsing throws,
            // the raw string is shown instead.
            String text = items.get(position).getText();
            try {
                holder.textView.setText(Html.fromHtml(text));
            } catch (Exception e) {
                holder.textView.setText(text);
            }

            return convertView;
        }
    }

    /**
     * Pairs the display text of one result row with the dream that the row opens.
     */
    private class SearchItem {
        private String text;
        private DreamInterpretation item;

        String getText() {
            return text;
        }

        void setItem(DreamInterpretation item) {
            this.item = item;
        }

        void setText(String text) {
            this.text = text;
        }

        DreamInterpretation getItem2() {
            return item;
        }
    }

    private class SearchTask extends Thread {
        private long timestamp;
        private String keyword;
        private boolean cancelled;
        private List<DreamInterpretation> results;

        /**
         * Recording the timestamp as the latest one right away makes any older task that is still
         * running fail the latestQueryTime check in run and discard its results.
         */
        SearchTask(long timestamp, String keyword) {
            this.timestamp = timestamp;
            this.keyword = keyword;
            latestQueryTime = this.timestamp;
        }


        private String toTitle(DreamInterpretation item) {
            String text = item.getName();
            return text;
        }

        /**
         * Works on a copy of the input and wraps each dream in a SearchItem titled by toTitle; an
         * empty input gives an empty list, never null.
         */
        private List<DreamSearchFragment.SearchItem> toSearchItems(List<DreamInterpretation> items) {
            List src = new ArrayList(items);
            List<DreamSearchFragment.SearchItem> ret = new ArrayList<DreamSearchFragment.SearchItem>();
            if (src.size() <= 0) {
                ret.clear();
            } else {
                ret = new ArrayList<DreamSearchFragment.SearchItem>();

                for (Object item : src) {
                    DreamSearchFragment.SearchItem dreamSearchItem = new DreamSearchFragment.SearchItem();
                    dreamSearchItem.setItem((DreamInterpretation) item);
                    dreamSearchItem.setText(toTitle((DreamInterpretation) item));
                    ret.add(dreamSearchItem);
                }
            }
            return ret;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // The query runs off the UI thread and is capped at 50 results; a null result becomes
            // an empty list so that toSearchItems can copy it.
            results = DreamDb.searchDreams(getContext(), keyword, 50);
            if (results == null) {
                results = new ArrayList<DreamInterpretation>();
            }
            // only the most recently started search may update the list
            if (!cancelled && resultList != null && latestQueryTime == timestamp) {
                // All tasks lock on the same interned string literal while converting results, and
                // the cancel and timestamp checks are repeated inside the lock because a newer
                // task may have started while this one waited.
                synchronized ("dream_lock_tag") {
                    final List<DreamSearchFragment.SearchItem> items = toSearchItems(results);
                    if (!cancelled && latestQueryTime == timestamp) {
                        // Adapter and view changes must happen on the UI thread, so the list is
                        // handed over with post; cancelled is checked again inside the runnable
                        // because a later keystroke can cancel this task before the runnable runs.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    // With no matches, the no-result message is shown only while
                                    // the box still holds text, so an empty result that arrives
                                    // after the box was cleared keeps the message hidden.
                                    if (items == null|| items.size()==0) {
                                        String currentText = "" + searchEdit.getText();
                                        if (!currentText.equals("")) {
                                            noResultLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noResultLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    resultAdapter.setItems(items);
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves history through DreamHistory when the fragment is destroyed, after any additions
        // made by result clicks.
        DreamHistory.saveHistory(getContext());
    }

    /**
     * Rebuilds the tags from scratch, one per stored dream, and stores the dream on its tag so
     * that the tag click listener can open it; with no history the whole section is hidden.
     */
    private void loadHistory() {
        historyTagView.clearTags();
        List<DreamInterpretation> history = DreamHistory.getHistory(getContext());
        if (history != null && history.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            for (DreamInterpretation item : history) {
                ActionButtonStyle label = new ActionButtonStyle(item.getName());

                label.setTag(item);
                historyTagView.addTag(label);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboardThrottled();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Setting empty text fires the text watcher, which hides results and shows the history
        // section if tags exist.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    /**
     * Clears stored history only after the user confirms, then reloads the tags, which hides the
     * now empty section.
     */
    private void confirmClearHistory() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setMessage("确认删除全部历史记录？");
        dialog.setOnConfirmListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                DreamHistory.clearHistory(getContext());
                loadHistory();
            }
        });
        dialog.show();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that ResultAdapter.getView can inflate rows.
        this.inflater = inflater;

        View ret = inflater.inflate(R.layout.fragment_dream_search, container, false);

        searchEdit = (EditText) ret.findViewById(R.id.dream_search_edit_view);
        searchEdit.setText("");
        cancelView = ret.findViewById(R.id.dream_search_cancel_view);
        // Resets every panel, drops focus and hides the keyboard before navigating back.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                clearView.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                searchEdit.clearFocus();
                AppUtils.hideSoftKeyboard(getContext(), searchEdit);
                navigator.onBackPressed();
            }
        });
        clearView = ret.findViewById(R.id.dream_edit_clear_view);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        historyLayout = ret.findViewById(R.id.dream_home_search_history_layout);
        historyTagView = (CustomTagView) ret.findViewById(R.id.dream_home_search_history_tagview);
        historyTagView.setMaxLine(2);
        ret.findViewById(R.id.dream_home_search_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });

        resultList = (ListView) ret.findViewById(R.id.dream_home_search_result_list);
        noResultLayout = ret.findViewById(R.id.dream_home_search_no_result_layout);
        resultAdapter = new DreamSearchFragment.ResultAdapter();
        resultList.setAdapter(resultAdapter);
        // getItemAtPosition returns the adapter's getItem, which is the dream or null. The detail
        // screen opens by id, the dream is added to history and the tags are reloaded so the new
        // entry is there on return.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Object item = adapterView.getItemAtPosition(i);
                    if (item != null && item instanceof DreamInterpretation) {
                        DreamInterpretation dream = (DreamInterpretation) item;
                        DreamDetailActivity.start(getContext(), dream.getId());
                        DreamHistory.addHistory(getContext(), dream);
                        loadHistory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When the user starts dragging the list, focus is dropped and the keyboard is
                // hidden; the hide is throttled because scroll state changes can arrive in quick
                // succession.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == i) {

                    if (getActivity() != null) {
                        View focused = getActivity().getCurrentFocus();
                        if (focused != null) {
                            focused.clearFocus();
                        }
                    }
                    hideKeyboardThrottled();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                List<DreamSearchFragment.SearchItem> items = new ArrayList<DreamSearchFragment.SearchItem>();
                String text = searchEdit.getText().toString();
                // For empty text, the clear button, results and no-result message are hidden,
                // history reappears only if tags were loaded, and the adapter receives an empty
                // list.
                if (TextUtils.isEmpty(text)) {
                    clearView.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                    if (historyTagView.getTagsCount()>0) {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                    items.clear();
                    if (resultAdapter != null) {
                        resultAdapter.setItems(items);
                    }
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    // Cancelling the old task and timestamping the new one lets only the last
                    // keystroke's results reach the list. For example, typing quickly starts tasks
                    // at t=100 and t=180; when the t=100 task finishes, latestQueryTime is 180, so
                    // its results are dropped.
                    if (searchTask != null) {
                        searchTask.cancel();
                    }
                    searchTask = new SearchTask(System.currentTimeMillis(), text);
                    searchTask.start();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Opens the detail screen for a history tag without adding it to history again.
        historyTagView.setOnTagClickListener(new CustomTagView.OnTagClickListener() {
            @Override
            public void onTagClick(ActionButtonStyle label, int position) {
                DreamInterpretation dream = (DreamInterpretation) label.getTag();
                if (dream != null) {
                    DreamDetailActivity.start(getContext(), dream.getId());
                }
            }
        });

        return ret;
    }

    @Override
    protected void bindViews(View views) {
        // The section is shown first and loadHistory hides it again if history is empty; the box
        // takes focus and the keyboard follows after a delay.
        historyLayout.setVisibility(View.VISIBLE);
        loadHistory();
        searchEdit.requestFocus();
        showKeyboardDelayed();
    }

    protected void hideKeyboardThrottled() {
        long now = System.currentTimeMillis();
        // Calls at 1000 ms and 1100 ms hide the keyboard only once; a call at 1200 ms hides it
        // again because 200 > 150.
        if (now - lastHideTime > 150) {
            lastHideTime = now;
            AppUtils.hideSoftKeyboard(getContext(), searchEdit);
        }
    }

    protected void showKeyboardDelayed() {
        // The keyboard is shown 200 ms after focus is requested rather than at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showSoftKeyboard(getContext(), searchEdit);
            }
        }, 200);
    }
}
