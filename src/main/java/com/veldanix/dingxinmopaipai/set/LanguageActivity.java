/*
 * Lists three app language entries with ids "zh", "zh-rTW" and "en", marks the one saved in
 * CommonUtils with state 1, and applies a choice through checkItem. On a choice it saves the id,
 * updates res to that language, then restarts SetIndexActivity with CLEAR_TOP and NEW_TASK and
 * closes itself, so the settings screen is rebuilt with the new strings.
 */
package com.veldanix.dingxinmopaipai.set;

import android.content.Intent;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.LanguageAdapter;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.LanguagePojo;
import com.veldanix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言选择
 */
@ContentView(R.layout.language_activity)
public class LanguageActivity extends BaseActivity implements ILanguage, IHeader
{
    @ViewInject(R.id.lv_data)
    private ListView lv_data;

    private LanguageAdapter adapter;

    /**
     * Built once by getList, so its state flags reflect the language that was saved when it was
     * built.
     */
    private List<LanguagePojo> list;

    @Override
    protected void loadData()
    {
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.languageinfo));
        adapter = new LanguageAdapter(this);
        adapter.setList(getList());
        lv_data.setAdapter(adapter);
    }

    @Override
    public void btnLeft()
    {
        finish();
    }

    @Override
    public void btnRight()
    {
    }

    @Override
    public void middenEvent()
    {
    }

    /**
     * 选择语言
     * 
     * @param langauge
     *            语言类
     */
    @Override
    public void checkItem(LanguagePojo langauge)
    {
        // Saves the choice first, then applies it to res, which comes from the base class.
        CommonUtils.setAppLanaguage(this, langauge.getId());
        CommonUtils.changeAppLanguage(res, langauge.getId());
        Intent it = new Intent(this, SetIndexActivity.class);
        // CLEAR_TOP removes the activities above an existing SetIndexActivity, so that screen is
        // recreated under the new language.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        this.finish();
    }

    /**
     * 根据语言标识取语言名称
     * 
     * @param flag
     *            语言标识
     */
    private String getStrName(String flag)
    {
        String name;
        // Any flag other than "zh" or "zh-rTW", including null, gets the English name.
        if ("zh".equals(flag)) {
            name = getStrInfo(R.string.cn_language);
        }
        else if ("zh-rTW".equals(flag)) {
            name = getStrInfo(R.string.tr_language);
        }
        else {
            name = getStrInfo(R.string.en_language);
        }
        return name;
    }

    public List<LanguagePojo> getList()
    {
        if (list == null) {
            list = new ArrayList<LanguagePojo>();
            // If the saved flag matches none of the three ids, no entry is marked.
            String flag = CommonUtils.getLanaguage(this);
            LanguagePojo zhLanguage = new LanguagePojo();
            if ("zh".equals(flag)) {
                zhLanguage.setState(1);
            }
            zhLanguage.setId("zh");
            zhLanguage.setName(getStrInfo(R.string.cn_language));

            LanguagePojo twLanguage = new LanguagePojo();
            twLanguage.setId("zh-rTW");
            twLanguage.setName(getStrInfo(R.string.tr_language));
            if ("zh-rTW".equals(flag)) {
                twLanguage.setState(1);
            }

            LanguagePojo enLanguage = new LanguagePojo();
            enLanguage.setId("en");
            enLanguage.setName(getStrInfo(R.string.en_language));
            if ("en".equals(flag)) {
                enLanguage.setState(1);
            }
            // The order is fixed: zh, zh-rTW, en.
            list.add(zhLanguage);
            list.add(twLanguage);
            list.add(enLanguage);
        }
        return list;
    }
}
