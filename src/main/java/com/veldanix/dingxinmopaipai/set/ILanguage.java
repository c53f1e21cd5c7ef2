/*
 * Callback that LanguageActivity implements to receive the chosen LanguagePojo.
 */
package com.veldanix.dingxinmopaipai.set;

import com.veldanix.pojo.LanguagePojo;

public interface ILanguage
{
    /**
     * 选择语言
     * 
     * @param langauge
     */
    public void checkItem(LanguagePojo langauge);
}
