package com.daldavan.chongqinghandline.http.model;

import java.util.HashMap;

/**
 * 请求参数, 由 Gson 序列化为 JSON 对象
 */
public class Body extends HashMap<String, Object> {
}
