package com.baidu.baidutranslate.openapi;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * <p>SDK控制接口，用于控制是否打印log，是否上报imei。</p>
 * 
 * <p>默认不打印log，上报imei。</p>
 */
public class TranslateConfig implements NoProguard {

    private boolean logEnabled;
    private boolean imeiEnabled;
    
    /**
     * Private, so instances come only from Builder.build().
     */
    private TranslateConfig() {
    }

	/**
	 * Package-private; read by TranslateClient.setConfig().
	 */
	final boolean isLogEnabled() {
		return this.logEnabled;
	}

    /**
     * Builder类，用户构建{@link TranslateConfig}<br/>
     * 例如：
     * <pre>
     * <code>TranslateConfig config = new TranslateConfig.Builder()
     *                                      .enableImei(false).enableLog(true)
     *                                      .build();</code>
     * </pre>
     */
     public static class Builder implements NoProguard {
         private boolean logEnabled;
         /**
          * Builder defaults are logging off and imei on, as stated in the class comment.
          */
         private boolean imeiEnabled = true; // 默认上传imei

         /**
          * 是否开启debug log打印
          * 
          * @param enable true=允许打印，false=不允许
          * @return {@link Builder}
          */
         public Builder enableLog(boolean enable) {
             this.logEnabled = enable;
             return this;
         }

         /**
          * 是否开启上传imei
          * 
          * @param enable true=允许上传，false=不允许
          * @return {@link Builder}
          */
         public Builder enableImei(boolean enable) {
             this.imeiEnabled = enable;
             return this;
         }

         /**
          * 构建{@link TranslateConfig}
          * 
          * @return {@link TranslateConfig}
          */
         public TranslateConfig build() {
             // Each build() returns a new object that copies the builder's current values, so
             // later builder calls do not change it.
             TranslateConfig config = new TranslateConfig();
             config.logEnabled = logEnabled;
             config.imeiEnabled = imeiEnabled;
             return config;
         }
     }
}
