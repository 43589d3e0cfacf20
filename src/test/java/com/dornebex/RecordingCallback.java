/*
 * Implements each callback by appending one line made of the method name, the flag or code, and
 * the message, so a test can compare the whole sequence of reports with one equals, such as a list
 * holding only "init true requestInit". The login callback records its code and message but not
 * the result object.
 */
package com.dornebex;

import java.util.ArrayList;
import java.util.List;

import app.deepsea.login.LoginResult;
import qs921.third.base.SdkCallback;

/**
 * The game's side of SdkCallback in the tests: each report as "method success msg".
 */
public class RecordingCallback implements SdkCallback {
    public final List<String> calls = new ArrayList<>();

    public void onInitCallback(boolean ok, String msg) { calls.add("init " + ok + " " + msg); }
    public void onLoginCallback(int code, LoginResult result, String msg) { calls.add("login " + code + " " + msg); }
    public void onLogOutCallback(boolean ok, String msg) { calls.add("logout " + ok + " " + msg); }
    public void onPayInitCallback(boolean ok, String msg) { calls.add("payInit " + ok + " " + msg); }
    public void onPayFinishCallback(boolean ok, String msg) { calls.add("payFinish " + ok + " " + msg); }
    public void onUploadInfoCallback(boolean ok, String msg) { calls.add("upload " + ok + " " + msg); }
    public void onUserCenterCallback(boolean ok, String msg) { calls.add("userCenter " + ok + " " + msg); }
    public void onExiGameCallback(boolean ok, String msg) { calls.add("exit " + ok + " " + msg); }
}
