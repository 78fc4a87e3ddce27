/*
 * Checks that Gson reads one database row, given as a JSON array keyed by column names, into the
 * user-centre Bean. It also checks that the result is a libs.uc Bean and that each column lands in
 * the expected getter, including the renamed ones.
 */
package com.renrofen.plugin.usercenter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * The record list page reads database rows (JSON keyed by column) into the user centre's Bean,
 * which is a libs.uc record too.
 */
public class UserCenterPageBeanTest {

    @Test
    public void rowColumnsFillTheUserCentreFieldsOfALibsRecord() {
        // Gson fills the fields reflectively from the keys, so a column rename that breaks this
        // mapping shows up here as a null getter result.
        List<UserCenterPageBean.Bean> beans = new Gson().fromJson(
                "[{\"_title_name\":\"t\",\"_user_id\":\"u1\",\"_update_time\":\"1700\","
                        + "\"superscript\":\"s9\",\"_update_superscript\":\"1\"}]",
                new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType());

        UserCenterPageBean.Bean bean = beans.get(0);
        assertTrue(bean instanceof com.renrofen.libs.uc.UserCenterPageBean.Bean);
        assertEquals("t", bean.get_title_name());
        assertEquals("u1", bean.getUser_id());
        assertEquals("1700", bean.getUpdateTime());
        assertEquals("s9", bean.getSuperscript());
        assertEquals("1", bean.getIsUpdate());
    }
}
