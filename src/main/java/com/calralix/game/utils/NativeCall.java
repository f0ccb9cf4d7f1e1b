/*
 * Lazily created singleton that passes a JSON message string to ScriptEngine.evalMessage.
 * getInstance is synchronized, so concurrent first calls still create only one instance.
 */
package com.calralix.game.utils;

import com.calralix.game.engine.ScriptEngine;

/**
 * 原生层到游戏脚本的桥: 消息原样交给游戏引擎的脚本端
 */
public class NativeCall {
    private static NativeCall _instance = null;
    public static synchronized NativeCall getInstance() {
        if(_instance == null) {
            _instance = new NativeCall();
        }
        return _instance;
    }

    public void callJs(String json) {
        ScriptEngine.evalMessage(json);
    }
}
