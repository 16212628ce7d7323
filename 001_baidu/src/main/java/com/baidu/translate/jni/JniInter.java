/*
 * Declares JNI bindings to native translation code; both shared libraries load once, when the
 * class is first initialized.
 */
package com.baidu.translate.jni;

public class JniInter {
	static{
		System.loadLibrary("wordseglite");
		System.loadLibrary("translator_jni");
	}
	
	public native int Initialize(String m_szDict, String m_szModelPath, String m_szWorkPath);
	public native void Finalize();
	public native int CreateDecoder();
	public native int Translate(String text);
	public native String GetTransRes();
	
}
