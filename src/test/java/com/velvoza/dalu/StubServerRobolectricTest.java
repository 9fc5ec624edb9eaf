package com.velvoza.dalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class StubServerRobolectricTest {

    @Test
    public void homePageComesFromTheStoreInsideTheSandbox() throws Exception {
        StubServer.start();
        Request request = new Request.Builder().url("http://api.app.example/v3/page/home?city_id=2").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject body = JSON.parseObject(response.body().string());
            assertEquals(0, body.getIntValue("code"));
            assertTrue(body.getJSONObject("data").getJSONArray("shops").toString().contains("徐家汇火锅城"));
        }
    }
}
