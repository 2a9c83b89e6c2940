/*
 * Lists the measurement items of an OBMeasureGroup as rows with a checkbox and an author spinner,
 * below a header row at position 0. The adapter edits the OBSelectedItem objects in settings
 * directly: checking a box writes item.chosen, and choosing an author writes authorName,
 * selectedPath and selectedAuthor. settings and the inherited activity must be set before the list
 * binds; if settings or its list is null, the list has no rows. Author choices are shown through
 * the inner OptionSpinnerAdapter. On each bind the spinner is restored by matching selectedAuthor
 * against the English author names.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem.MeasureAuthors.AuthorInfo;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.List;

public class SetingMeasureDetailsBAdapter extends RecyclerViewBaseAdapter {
    /**
     * Read on every bind. The rows write into the item objects of this group, so the changes are
     * seen by whoever holds the same group.
     */
    public OBMeasureGroup settings;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(activity, R.layout.item_seting_measure_detaols_b, null);
        return new EtingMeasureDetailsBHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EtingMeasureDetailsBHolder e = (EtingMeasureDetailsBHolder) holder;

        // setItemMode must run first, because later steps may change the spinner visibility it
        // sets.
        if (position == 0) {
            setItemMode(e, false);
        } else {
            setItemMode(e, true);

            //根据位置取出当前项对象。
            //由于第一行要作为表头使用，因此在取数据时要-1
            final OBSelectedItem item = settings.selectedItems.get(position - 1);

            //初始化界面。
            //英文环境显示：EN，中文环境显示：CH(EN)
            if (LocaleUtils.getLanguageCode().equals("zh")) {
                e.cbSetingMeasureDetaols.setText(item.nameZH + "(" + item.measureNameEN + ")");
            } else {
                e.cbSetingMeasureDetaols.setText(item.measureNameEN);
            }
            //复用的视图可能还带着上一项的监听，先移除，避免setChecked改到上一项
            e.cbSetingMeasureDetaols.setOnCheckedChangeListener(null);
            //只有已选中的项才显示为选中状态
            if (item.chosen) {
                e.cbSetingMeasureDetaols.setChecked(true);
            } else {
                e.cbSetingMeasureDetaols.setChecked(false);
            }
            
			// 不是所有项目都可选
			if (item.measureNameEN.equals("Q1") || item.measureNameEN.equals("Q2") || item.measureNameEN.equals("Q3")
					|| item.measureNameEN.equals("Q4") || item.measureNameEN.equals("HeartA")|| item.measureNameEN.equals("TCSA")) {
				// These six measures show their chosen state but cannot be toggled. No listener is
				// attached to them, so this list never changes their chosen value.
				e.cbSetingMeasureDetaols.setEnabled(false);
			} else {

                e.cbSetingMeasureDetaols.setEnabled(true);
                //监听不同项的选中状态
                e.cbSetingMeasureDetaols.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //更新该项的选择状态
                        item.chosen = isChecked;
                    }
                });
            }
			
            // A missing author table hides the spinner with INVISIBLE, so its space stays in the
            // layout, unlike the GONE used for the header row.
            if (item.measureAuthors == null) {
                e.spSetingMeasureDetaols.setVisibility(View.INVISIBLE);
            } else {
                e.spSetingMeasureDetaols.setVisibility(View.VISIBLE);
                //初始化作者列表
                List<AuthorInfo> options = item.measureAuthors.authorInfos;
                if (options != null && options.size() > 0) {
                    // 适配器
                    OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(options);
                    // 加载适配器
                    e.spSetingMeasureDetaols.setAdapter(adapter);

                    //设置默认选中的作者选项。
                    // 如果未选择作者，自动显示作者列表的第一个作者
                    // 如果已选择作者，显示保存的选择

                    //如果值为空，设置为第一条记录
                    if (TextUtils.isEmpty(item.selectedAuthor)) {
                        e.spSetingMeasureDetaols.setSelection(0);
                    } else {
                        //如果值不为空，比较其对应的选项值，如果一致，则设置选中
                        int index = -1;
                        // The loop does not stop at a match, so with duplicate English names the
                        // last matching position wins. index stays -1 only when no author matches.
                        for (int i = 0; i < item.measureAuthors.authorInfos.size(); i++) {
                            AuthorInfo author = item.measureAuthors.authorInfos.get(i);
                            if (item.selectedAuthor != null){
                                if (item.selectedAuthor.equals(author.authorNameEn)) {
                                    e.spSetingMeasureDetaols.setSelection(i);
                                    index = i;
                                }
                            }
                        }
                        //如果没有选中的，设置为第一个
                        if (index == -1) {
                            e.spSetingMeasureDetaols.setSelection(0);
                        }
                    }

                    //设置Spiner的选中事件监听
                    e.spSetingMeasureDetaols.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        // position equals the index in authorInfos, because OptionSpinnerAdapter
                        // shows that list in order. The English name written to selectedAuthor is
                        // what the matching loop compares on the next bind.
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            //取出选中的作者选项
                            AuthorInfo author = item.measureAuthors.authorInfos.get(position);

                            //更新选中的值
                            item.authorName = author.authorNameEn;
                            item.selectedPath = author.path;
                            item.selectedAuthor = author.authorNameEn;
                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });
                } else {
                    //如果作者列表为空，隐藏作者下拉框
                    e.spSetingMeasureDetaols.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Header mode (selectMode false) shows the two column titles and removes the checkbox and
     * spinner with GONE; item mode does the reverse.
     */
    private void setItemMode(EtingMeasureDetailsBHolder holder, boolean selectMode) {
        if (selectMode) {
            holder.cbSetingMeasureDetaols.setVisibility(View.VISIBLE);
            holder.spSetingMeasureDetaols.setVisibility(View.VISIBLE);
            holder.tvSetingMeasureDetaols1.setVisibility(View.GONE);
            holder.tvSetingMeasureDetaols2.setVisibility(View.GONE);
        } else {
            holder.cbSetingMeasureDetaols.setVisibility(View.GONE);
            holder.spSetingMeasureDetaols.setVisibility(View.GONE);
            holder.tvSetingMeasureDetaols1.setVisibility(View.VISIBLE);
            holder.tvSetingMeasureDetaols2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the header. For example, three items give four rows, and row
        // 2 binds selectedItems.get(1).
        return settings == null || settings.selectedItems == null ? 0 : settings.selectedItems.size() + 1;
    }

    /**
     * Row holder whose four fields are filled by its ViewBinding class through ButterKnife.bind.
     */
    class EtingMeasureDetailsBHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_seting_measure_detaols) CheckBox cbSetingMeasureDetaols;
        @BindView(R.id.tv_seting_measure_detaols1) TextView tvSetingMeasureDetaols1;
        @BindView(R.id.tv_seting_measure_detaols2) TextView tvSetingMeasureDetaols2;
        @BindView(R.id.sp_seting_measure_detaols) Spinner spSetingMeasureDetaols;

        public EtingMeasureDetailsBHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    //作者的适配器
    class OptionSpinnerAdapter extends android.widget.BaseAdapter {

        //作者列表选项
        private final List<AuthorInfo> options;

        //构造函数，初始化作者列表
        public OptionSpinnerAdapter(List<AuthorInfo> mOptionList) {
            super();
            this.options = mOptionList;
        }

        @Override
        public int getCount() {
            //返回列表长度
            return options != null ? options.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null and getItemId always returns 0, so callers read the
            // chosen author from authorInfos by position, as the item-selected listener does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //返回一个textview显示选项值
            TextView tv = (TextView) View.inflate(activity, android.R.layout.simple_spinner_item, null);
            // Every call inflates a new TextView rather than reusing convertView. Since
            // android.widget.BaseAdapter's getDropDownView defaults to getView, the opened list
            // uses this same padded view.
            tv.setPadding(20, 10, 0, 10);
            tv.setText(options.get(position).authorNameEn);
            return tv;
        }
    }
}
