/*
 * Builds UserCenterRequest objects for account operations: password and SMS-code login, phone and
 * email binding and editing, registration, password recovery, captcha images, avatar upload and
 * user info. Most builders follow the same path: an input check that runs only when
 * UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS is true, a parameter map from UserCenterAPI, a
 * URL constant from RequestURL, an optional Cookie header carrying the session ID, and then
 * buildPost, buildGet or buildImage. On any failed check the builder returns null instead of a
 * request, so callers must test the result before using it. State is shared through one instance
 * from getInstance, which init configures with the application context, the debug flag and the
 * OkHttp connect timeout held by OKHttpClientManager.
 */
package com.zendevan.library1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import okhttp3.Call;

import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.RequestURL;
import com.zendevan.library1.network.UserCenterAPI;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.HttpParamsUtils;
import com.zendevan.library1.util.MD5Utils;
import com.zendevan.library1.util.RegularEmail;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.StringUtils;
import com.zendevan.library1.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Singleton facade whose public builders only assemble requests from their arguments; apart from
 * init, setCertificates and cancelRequest, none of them touches shared state.
 */
public class UserCenter2345Manager {

    /**
     * Application context stored by init; stays null until init has run, and getApplicationContext
     * returns it as is.
     */
    private Context mContext;

    /**
     * Lazily created single instance, written only while LOCK is held in getInstance.
     */
    private static UserCenter2345Manager sInstance = null;

    /**
     * Guards the null check and the assignment in getInstance so that threads racing on the first
     * call create only one instance.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UserCenter2345Manager() {
    }

    /**
     * Takes the lock on every call, not just the first, so the null test and the creation happen
     * as one step; the field is read again after unlock, which is fine because it never changes
     * once set.
     */
    public static UserCenter2345Manager getInstance() {
        try {
            // lock() sits inside try, and finally always releases it, so an exception while
            // constructing cannot leave LOCK held.
            LOCK.lock();
            if (sInstance == null) {
                sInstance = new UserCenter2345Manager();
            }
        } finally {
            LOCK.unlock();
        }
        return sInstance;
    }

	/**
	 * Shared by phoneSendLoginCode, phoneSendRegCode and phoneSendRegCodeQuick, which differ only
	 * in the URL they pass. All three get their params from UserCenterAPI.phoneSendRegCode. Checks
	 * run in this order: phone empty, phone format, captcha empty and captcha validity (only when
	 * checkCode is true), session (only when checkCode is true), projectFlag. The first failure
	 * returns null.
	 */
	private final UserCenterRequest phoneSendCode(String url, String sessionId, String projectFlag, String phone, String code, boolean checkCode) {
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (checkCode) {
				if (StringUtils.isEmpty(code, "图片验证码不能为空!")) return null;
				if (!StringUtils.isCaptchaCodeAvailiabled(code, "图片验证码不合法，请重新输入!")) return null;
			}
			// The session is required only together with a captcha, because the captcha is tied to
			// the session that fetched it. Without a captcha, an empty session is allowed and the
			// request simply goes out without a Cookie.
			if (checkCode && StringUtils.isEmpty(sessionId, "请重新获取图片验证码!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
		}
		Map<String, String> params = UserCenterAPI.phoneSendRegCode(projectFlag, phone, code);
		// Chooses between the two builders on the session alone, so sessionId "" or null gives a
		// header-less POST while "abc" adds Cookie: abc.
		UserCenterRequest request = StringUtils.isEmpty(sessionId) ?
				new UserCenterRequest.Builder().url(url).params(params).buildPost() :
				new UserCenterRequest.Builder().url(url).addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * Description: 授权
     */
	public final UserCenterRequest authorize(String sessionId) {
		// When checking is on, only an empty session is rejected, and no message text is passed.
		// The request has no params; the Cookie header is its whole payload.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
            if (StringUtils.isEmpty(sessionId)) return null;
        }
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.AUTHORIZE).addHeader("Cookie", sessionId).buildPost();
		return request;
	}

    /**
     * Description: 前面未登陆使用自动授权
     *
     */
    public final UserCenterRequest autoAuthorize(String parseMid, String parseTs, String parseSign) {
        // All three parsed values must be non-empty when checking is on. The request goes to
        // AUTHORIZE_UPGRADE with no Cookie, because this path serves callers that are not yet
        // logged in.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if (isEnableCheckInputParams) {
            if (TextUtils.isEmpty(parseMid) || TextUtils.isEmpty(parseTs) || TextUtils.isEmpty(parseSign)) {
                return null;
            }
        }
        // The mid, ts and sign values are passed to UserCenterAPI in the same order they arrive,
        // unchanged.
        Map<String, String> params = UserCenterAPI.autoAuthorize(parseMid, parseTs, parseSign);
        UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.AUTHORIZE_UPGRADE).params(params).buildPost();
        return request;
    }

    /**
     * Description: 取消所有网络请求
     *
     * @param tag
     */
	public final void cancelRequest(String tag) {
		// Cancels only the one Call that OKHttpClientManager currently reports; a null call means
		// there is nothing in flight to cancel.
		Call call = OKHttpClientManager.getInstance().getCall();
		if (call != null) {
			call.cancel();
		}
	}

    /**
     * Description: 获取验证码
     *
     * @param sessionId
     * @param imageView
     * @param errorResId
     */
	public final UserCenterRequest captcha(String sessionId, ImageView imageView, int errorResId) {
		// Runs no input check even when checking is enabled. The ImageView and error resource id
		// travel with the request so that buildImage can show the captcha or the fallback image.
		// The Cookie is added only when a session exists, which keeps the captcha tied to that
		// session.
		if (StringUtils.isEmpty(sessionId)) {
			return new UserCenterRequest.Builder().url(RequestURL.CAPTCHA).imageView(imageView).errResId(errorResId).buildImage();
		} else {
			return new UserCenterRequest.Builder().url(RequestURL.CAPTCHA).addHeader("Cookie", sessionId).imageView(imageView).errResId(errorResId).buildImage();
		}
	}

    /**
     * Description: 邮箱绑定
     *
     * @param sessionId
     * @param projectFlag
     * @param email
     * @param code
     */
	public final UserCenterRequest emailBind(String sessionId, String projectFlag, String email, String code) {
		// Checks run in this order: email empty, email format, code, projectFlag, session. Only
		// the format failure shows its own toast; the other checks pass their message text to
		// StringUtils.isEmpty.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(email, "邮箱不能为空!"))
				return null;
			if (!RegularEmail.isValidEmail(email)) {
				ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!"))
				return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		// The Cookie is always added here; when checking is off, an empty or null session is
		// passed straight to addHeader.
		Map<String, String> params = UserCenterAPI.emailBind(projectFlag, email, code);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_BIND).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * @param sessionId
     * @param projectFlag
     * @param code
     */
	public final UserCenterRequest emailCheckVerifyCode(String sessionId,
			String projectFlag, String code) {
		// Confirms the code sent by emailSendVerifyCode. The code, projectFlag and session are
		// checked in that order, and no email address is needed because the server finds it
		// through the session.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(code, "短信验证码不能为空!"))
				return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.emailCheckVerifyCode(projectFlag, code);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_CHECK_VERIFY_CODE).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * Description: 编辑邮箱
     *
     * @param sessionId
     * @param projectFlag
     * @param email
     * @param code
     */
	public final UserCenterRequest emailEdit(String sessionId, String projectFlag, String email, String code) {
		// Same check sequence as emailBind but posts to EMAIL_EDIT; the code is expected to come
		// from emailSendEditCode.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(email, "邮箱不能为空!"))
				return null;
			if (!RegularEmail.isValidEmail(email)) {
				ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!"))
				return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.emailEdit(projectFlag, email, code);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_EDIT).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * @param sessionId
     * @param projectFlag
     * @param email
     */
	public final UserCenterRequest emailSendBindCode(String sessionId,
			String projectFlag, String email) {
		// Sends a binding code to a new email. The code argument is not needed, so only the email,
		// projectFlag and session are checked.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(email, "邮箱不能为空!"))
				return null;
			if (!RegularEmail.isValidEmail(email)) {
				ToastUtils.showLongToast("邮箱格式不正确，请重新输入");
				return null;
			}
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.emailSendBindCode(projectFlag, email);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_SEND_BIND_CODE)
				.addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * @param sessionId
     * @param projectFlag
     * @param email
     * @param code
     * @param from
     */
	public final UserCenterRequest emailSendEditCode(String sessionId,
			String projectFlag, String email, String code, String from) {
		// Adds a from value to the email edit code request; the checks run in the order email,
		// format, code, from, projectFlag, session.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(email, "邮箱不能为空!"))
				return null;
			if (!RegularEmail.isValidEmail(email)) {
				ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!"))
				return null;
			if (StringUtils.isEmpty(from, "来源不能为空！"))
				return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		// All four values go to UserCenterAPI.emailSendEditCode, so code and from both reach the
		// server.
		Map<String, String> params = UserCenterAPI.emailSendEditCode(projectFlag, email, code, from);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_SEND_EDIT_CODE)
				.addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * Description: 邮箱发送验证码
     *
     * @param sessionId
     * @param projectFlag
     */
	public final UserCenterRequest emailSendVerifyCode(String sessionId, String projectFlag) {
		// Needs only projectFlag and a session; the target address is the one already bound to the
		// session.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.emailSendVerifyCode(projectFlag);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.EMAIL_SEND_VERIFT_CODE).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * Description: 图片验证码
     */
    public final UserCenterRequest fetchCaptcha(String mid, String sessionId) {
        // A blank mid returns null whatever the global flag says, because this check is not gated
        // by it.
        UserCenterRequest request = null;
        if(TextUtils.isEmpty(mid)){
            return request;
        }else{
            // The mid is the only parameter and, since this is a GET, is expected to end up in the
            // query string.
            Map<String,String> map = new HashMap<String,String>();
            map.put("mid",mid);
            // Uses TextUtils.isEmpty, so both null and "" skip the Cookie header.
            if(TextUtils.isEmpty(sessionId)) {
                request = new UserCenterRequest.Builder().params(map).url(RequestURL.CAPTCHA).buildGet();
            }else {
                request = new UserCenterRequest.Builder().params(map).url(RequestURL.CAPTCHA).addHeader("Cookie", sessionId).buildGet();
            }
        }
        return request;
    }

    /**
     * Description: 获取防刷码
     *
     * @param projectFlag
     * @param version
     */
    public UserCenterRequest fetchFToken(String projectFlag, String version, String innerVersion) {
        // All three version inputs are required when checking is on.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if (isEnableCheckInputParams) {
            if(StringUtils.isEmpty(projectFlag,"项目标识不能为空")){
                return null;
            }
            if(StringUtils.isEmpty(version,"版本号不能为空")){
                return null;
            }
            if(StringUtils.isEmpty(innerVersion,"内部版本号不能为空")){
                return null;
            }
        }
        // The argument order differs from this method's signature: innerVersion is passed before
        // version, so reordering either list changes which value lands in which slot.
        Map<String, String> params = UserCenterAPI.getFTokenParams(projectFlag,innerVersion, version);
        // Uses addParamsOrder rather than params, as getUnionLoginAppConfig and unionlogin also
        // do, so this endpoint's parameters go through the ordered variant.
        UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.FETCH_FTOKEN).addParamsOrder(params).buildPost();
        return request;
    }



    /**
     * Description: 找回密码流程
     *
     * @param sessionId
     * @param source
     * @param checkCode
     * @param password
     */
	public final UserCenterRequest findPwd(String sessionId, String source,
			String checkCode, String password) {
		// Last step of password recovery, after pwdFindSendCode and pwdFindCheckCode with the same
		// session. The password goes through isPwdAvailiabled, which is given no message, and it
		// is sent as typed; only login hashes with MD5.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(sessionId, "会话id不能为空"))
				return null;
			if (StringUtils.isEmpty(source, "来源不能为空"))
				return null;
			if (StringUtils.isEmpty(checkCode, "验证码不能为空"))
				return null;

			if (!StringUtils.isPwdAvailiabled(password))
				return null;
		}
		Map<String, String> params = UserCenterAPI.pwdFind(source, checkCode,
				password);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PWD_FIND).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * Description: 获取找回密码类型
     *
     * @param sessionId
     * @param checkName
     * @param code
     */
	public final UserCenterRequest findPwdType(String sessionId,
			String checkName, String code) {
		// First step of recovery: sends the account name and the captcha to find out which
		// recovery methods exist. The session must be the one that fetched the captcha, hence the
		// prompt to fetch it again.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(checkName, "用户名不能为空"))
				return null;
			if (StringUtils.isEmpty(code, "图片验证码不能为空"))
				return null;
			if (!StringUtils.isCaptchaCodeAvailiabled(code, "图片验证码不合法，请重新输入!"))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新获取图片验证码!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.findPwdType(checkName, code);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PWD_FIND_TYPE).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

	/**
	 * Returns the context captured by init, so it is null if init has not been called.
	 */
	public Context getApplicationContext() {
		return mContext;
	}

    /**
     * Description: 获取头像地址
     *
     * @param sessionId
     */
	public final UserCenterRequest getAvatorUrl(String sessionId) {
		// Posts with only the Cookie header and no params.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
            if (StringUtils.isEmpty(sessionId, "请登录")) return null;
        }
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.AVATOR_URL).addHeader("Cookie", sessionId).buildPost();
		return request;
	}

	/**
	 * Returns a fixed page address and builds no request, so it needs no session or init.
	 */
	public final String getFindPwdUrl() {
		return "https://login.accounts.example/find";
	}

    public UserCenterRequest getPhoneStatus(String sessionId,String projectFlag, String phone) {
        // These checks always run, regardless of GLOBAL_ENABLE_CHECK_INPUT_PARAMS.
        UserCenterRequest request = null;
        if (StringUtils.isEmpty(projectFlag, "项目标识不能为空")) {
            return request;
        }
        if (StringUtils.isEmpty(phone, "手机号不能为空")) {
            return request;
        }
        boolean isPhoneNumber = RegularPhone.isMobile(phone);
        if (!isPhoneNumber) {
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return request;
        }
        // Only null drops the Cookie header here; an empty string still adds "Cookie: ", unlike
        // the TextUtils.isEmpty checks elsewhere.
        if(sessionId==null){
            request = new UserCenterRequest.Builder().url(RequestURL.PHONE_STATUS_URL).
                    params(UserCenterAPI.phoneStatus(projectFlag, phone)).buildPost();
        }else{
            request = new UserCenterRequest.Builder().url(RequestURL.PHONE_STATUS_URL).addHeader("Cookie", sessionId).
                    params(UserCenterAPI.phoneStatus(projectFlag, phone)).buildPost();
        }
        return request;
    }

    public UserCenterRequest getUnionLoginAppConfig(String projectFlag,String columnFlag) {
        // Both flags are required when checking is on; the second one is described as the package
        // name in its message.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        UserCenterRequest request = null;
        if(isEnableCheckInputParams){
            if(StringUtils.isEmpty(projectFlag,"项目标识不能为空")){
                return request;
            }
            if(StringUtils.isEmpty(columnFlag,"包名不能为空")){
                return request;
            }
        }

        Map<String,String> params = UserCenterAPI.getUnionLoginAppConfig(projectFlag,columnFlag);
        // Calls url after addParamsOrder; the builder methods are chained, so the order of the
        // calls does not change which values they set.
        request = new UserCenterRequest.Builder().addParamsOrder(params).url(RequestURL.UNION_LOGIN_FONFIG_URL).buildPost();
        return request;
    }
    /**
	 * Description: 初始化方法
	 * 
	 * @param context
	 * @param timeOut
	 * @param isDebug
	 */
	public final void init(Context context, long timeOut, boolean isDebug) {
		// Stores the application context rather than the given one, so the long-lived singleton
		// does not keep an Activity alive. Passing a null context throws here.
		mContext = context.getApplicationContext();
		// Zero or a negative timeout falls back to 30 000 ms; for example 0 becomes 30 000, while
		// 15 000 is kept as it is.
		if (timeOut <= 0) {
			timeOut = 1000 * 30;
		}
		// 配置参数
		UserCenterConfig.DEBUG = isDebug;
		// 修改超时时间
		OKHttpClientManager.getInstance().getBuilder()
				.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
	}


    /**
     * Same shape as getPhoneStatus: the checks are not gated by the global flag, and only a null
     * session drops the Cookie.
     */
    public UserCenterRequest isEnableShowCaptcha(String sessionId, String projectFlag, String phone){
        UserCenterRequest request = null;
        if(StringUtils.isEmpty(projectFlag,"项目标识不能为空")){
            return request;
        }
        if(StringUtils.isEmpty(phone,"手机号不能为空")){
            return request;
        }
        boolean isPhoneNumber = RegularPhone.isMobile(phone);
        if(!isPhoneNumber){
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return request;
        }
        if(sessionId == null){
            request = new UserCenterRequest.Builder().url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL).params(UserCenterAPI.isEnableShowCaptcha(projectFlag,phone)).buildPost();
        }else{
            request = new UserCenterRequest.Builder().url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL).addHeader("Cookie",sessionId).params(UserCenterAPI.isEnableShowCaptcha(projectFlag, phone)).buildPost();
        }
        return request;
    }

    
	public final UserCenterRequest login(String sessionId, String account,
			String pwd, String code, boolean isEnableShowCheckCode) {
		// The account and password are always required when checking is on; the captcha rules
		// apply only when the caller says the captcha is shown.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(account, "账号不能为空!"))
				return null;
			if (StringUtils.isEmpty(pwd, "密码不能为空!"))
				return null;

			// When the captcha is shown, the session must also be present because the server
			// matches the code against that session's image.
			if (isEnableShowCheckCode) {
				if (StringUtils.isEmpty(code, "图片验证码不能为空!"))
					return null;
				if (!StringUtils.isCaptchaCodeAvailiabled(code, "图片验证码不合法，请重新输入!"))
					return null;
				if (StringUtils.isEmpty(sessionId, "请重新获取图片验证码!"))
					return null;
			}
		}
		// Hashing happens after validation, so the checks see the raw password while the server
		// receives only the MD5 string. Checking is therefore unaffected, but the plain password
		// never goes into params.
		pwd = MD5Utils.strMD5(pwd);
		// The code is passed even when no captcha was required, in which case it may be empty or
		// null.
		Map<String, String> params = UserCenterAPI.login(account, pwd, code);
		UserCenterRequest request = TextUtils.isEmpty(sessionId) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN).params(params).buildPost() :
				new UserCenterRequest.Builder().url(RequestURL.LOGIN).addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param code
     */
	public final UserCenterRequest loginPhoneMsg(String sessionId, String projectFlag, String phone, String code) {
		// Checks the phone, its format and the SMS code; projectFlag is passed on without being
		// checked.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
		}

		// With an empty session the request carries no Cookie, so an SMS login can start without a
		// prior session.
		Map<String, String> params = UserCenterAPI.loginPhoneMsg(projectFlag, phone, code);
		UserCenterRequest request = TextUtils.isEmpty(sessionId) ?
				new UserCenterRequest.Builder().url(RequestURL.LOGIN_PHONE_MSG).params(params).buildPost() :
				new UserCenterRequest.Builder().url(RequestURL.LOGIN_PHONE_MSG).addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * Description: 验证码登录接口
     *
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param code
     */
    public final UserCenterRequest loginWithRegisteredPhone(String sessionId, String projectFlag, String phone, String code) {
        // Uses the same params as loginPhoneMsg and differs only in posting to
        // LOGIN_WITH_REGITERED.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if (isEnableCheckInputParams) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
        }

        Map<String, String> params = UserCenterAPI.loginPhoneMsg(projectFlag, phone, code);
        UserCenterRequest request = TextUtils.isEmpty(sessionId) ?
                new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_REGITERED).params(params).buildPost() :
                new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_REGITERED).addHeader("Cookie", sessionId).params(params).buildPost();
        return request;
    }

    /**
     * Description: 未注册验证码登录
     *
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param code
     */
    public final UserCenterRequest loginWithUnRegisterPhone(String sessionId, String projectFlag, String phone, String code) {
        // Unlike the registered-phone variant, this one also requires projectFlag and builds its
        // params with UserCenterAPI.regPhoneQuick, the same builder regPhoneQuick uses.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if (isEnableCheckInputParams) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
            if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
        }
        Map<String, String> params = UserCenterAPI.regPhoneQuick(projectFlag, phone, code);
        UserCenterRequest request = TextUtils.isEmpty(sessionId) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_UNREGISTER)
                .params(params).buildPost() : new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_UNREGISTER).addHeader("Cookie", sessionId)
                .params(params).buildPost();
        return request;
    }

	/**
	 * Description: 密码修改
	 * 
	 * @param sessionId
	 * @param oldPwd
	 * @param newPwd
	 */
	public final UserCenterRequest password(String sessionId, String oldPwd,
			String newPwd) {
		// The old password is checked for length only, 6 to 16 characters after trimming; the new
		// one goes through isPwdAvailiabled. The session is checked last.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(oldPwd, "请输入旧密码"))
				return null;
			// Trimmed length 5 or less is rejected: "abc12" fails, "abc123" passes, and
			// surrounding spaces do not count toward the length.
			if (oldPwd.trim().length() <= 5) {
				ToastUtils.showLongToast("密码最少6个字符！");
				return null;
			}
			// Trimmed length 17 or more is rejected, so exactly 16 characters is the largest value
			// accepted.
			if (oldPwd.trim().length() > 16) {
				ToastUtils.showLongToast("密码最多16个字符！");
				return null;
			}
			// Compares the trimmed values, so " abc123" and "abc123 " count as the same password.
			if (oldPwd.trim().equals(newPwd.trim())) {
				ToastUtils.showLongToast("新密码不能和旧密码相同！");
				return null;
			}
			if (!StringUtils.isPwdAvailiabled(newPwd))
				return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		// Both passwords are sent as given, untrimmed and unhashed.
		Map<String, String> params = UserCenterAPI.password(oldPwd, newPwd);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PASSWORD).addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * Description: 手机绑定
     *
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param code
     */
	public final UserCenterRequest phoneBind(String sessionId, String projectFlag, String phone, String code) {
		// Checks run in this order: phone, format, SMS code, projectFlag, session. The params map
		// is built inline instead of in a local variable.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!")) return null;
		}
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.PHONE_BIND).addHeader("Cookie", sessionId).params(UserCenterAPI.phoneBind(projectFlag, phone, code)).buildPost();
		return request;
	}

    /**
     * Description: 原生注册后检测验证码
     */
	public final UserCenterRequest phoneCheckRegCode(String projectFlag, String phone, String code) {
		// Sent without a Cookie: the code is matched by phone and projectFlag only, after a
		// registration-code SMS.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, " 短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
		}
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.PHONE_CHECK_REGCODE).params(UserCenterAPI.phoneCheckRegCode(projectFlag, phone, code)).buildPost();
		return request;
	}

    /**
     * 替换绑定手机 第一步短信验证
     *
     * @param sessionId
     * @param projectFlag
     * @param code
     */
	public final UserCenterRequest phoneCheckVerifyCode(String sessionId, String projectFlag, String code) {
		// First step of replacing a bound phone. It checks the code sent by phoneSendVerifyCode to
		// the current number, identified by the session.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!")) return null;
		}
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.PHONE_CHECK_VERIFY_CODE)
                .addHeader("Cookie", sessionId)
                .params(UserCenterAPI.phoneCheckVerifyCode(projectFlag, code)).buildPost();
		return request;
	}

    /**
     * Description: 编辑手机
     *
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param code
     */
	public final UserCenterRequest phoneEdit(String sessionId, String projectFlag, String phone, String code) {
		// Second step of replacing a bound phone: the new number together with the code sent to
		// it.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!")) return null;
		}
		Map<String, String> params = UserCenterAPI.phoneEdit(projectFlag, phone, code);
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.PHONE_EDIT)
                .addHeader("Cookie", sessionId)
				.params(params).buildPost();
		return request;
	}

    /**
     * @param sessionId
     * @param projectFlag
     * @param phone
     */
    public final UserCenterRequest phoneSendBindCode(String sessionId,
			String projectFlag, String phone) {
		// Sends a bind code to a phone that is not yet bound. No captcha or code argument is
		// involved.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!"))
				return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
				return null;
			}

			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;

			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}

		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PHONE_SEND_BIND_CODE)
				.addHeader("Cookie", sessionId)
				.params(UserCenterAPI.phoneSendBindCode(projectFlag, phone))
				.buildPost();
		return request;
	}

	public final UserCenterRequest phoneSendEditCode(String sessionId,
			String projectFlag, String phone, String captchaCode) {
		// The captchaCode is required and goes into the params as the third value.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!"))
				return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(captchaCode, "短信验证码不能为空!"))
				return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!"))
				return null;

			if (StringUtils.isEmpty(sessionId, "请重新登录!"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.phoneSendEditCode(
				projectFlag, phone, captchaCode);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PHONE_SEND_EDIT_CODE)
				.addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * Description: 手机号登录发短信
     */
    public final UserCenterRequest phoneSendLoginCode(String sessionId, String projectFlag, String phone, String checkCode, boolean isEnableShowcCheckCode) {
        // Thin delegate; only the URL constant differs from the other two phoneSendCode wrappers.
        return phoneSendCode(RequestURL.PHONE_SEND_LOGIN_CODE, sessionId, projectFlag, phone, checkCode, isEnableShowcCheckCode);
    }

    /**
     * Description: 注册发短信
     *
     * @param sessionId
     * @param projectFlag
     * @param phone
     * @param checkCode
     */
    public final UserCenterRequest phoneSendRegCode(String sessionId, String projectFlag, String phone, String checkCode, boolean isEnableShowcCheckCode) {
        // Delegates with the registration URL; the checks and Cookie handling are the ones in
        // phoneSendCode.
        return phoneSendCode(RequestURL.PHONE_SEND_REGCODE, sessionId, projectFlag, phone, checkCode, isEnableShowcCheckCode);
    }

	/**
	 * Description: 纯快速注册流程--发短信
	 * 
	 * @param sessionId
	 * @param projectFlag
	 * @param phone
	 * @param captcha
	 * @param isEnableShowCaptchaCode
	 */
	public final UserCenterRequest phoneSendRegCodeQuick(String sessionId,
			String projectFlag, String phone, String captcha,
			boolean isEnableShowCaptchaCode) {
		// Delegates with REGCODE_QUICK_URL, for the flow where registration and login are a single
		// step.
		return phoneSendCode(RequestURL.REGCODE_QUICK_URL, sessionId, projectFlag, phone,
                captcha, isEnableShowCaptchaCode);
    }

	/**
	 * Description: 绑定手机 发送验证码
	 * 
	 * @param sessionId
	 * @param projectFlag
	 */
	public final UserCenterRequest phoneSendVerifyCode(String sessionId, String projectFlag) {
		// Sends a code to the phone already bound to the session, so no phone argument is needed.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(projectFlag, "请输入项目标识!")) return null;
			if (StringUtils.isEmpty(sessionId, "请重新登录!")) return null;
		}

		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.PHONE_SEND_VERIFY_CODE).addHeader("Cookie", sessionId)
				.params(UserCenterAPI.phoneSendVerifyCode(projectFlag)).buildPost();
		return request;
	}

    /**
     * Description: 找回密码--校验验证码流程
     *
     * @param session
     * @param source
     * @param checkCode
     */
	public final UserCenterRequest pwdFindCheckCode(String session, String source, String checkCode) {
		// Second step of recovery: checks the code sent by pwdFindSendCode, using the same session
		// and source.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(session, "会话id不能为空")) return null;
			if (StringUtils.isEmpty(source, "来源不能为空")) return null;
			if (StringUtils.isEmpty(checkCode, "验证码不能为空")) return null;
		}
		Map<String, String> params = UserCenterAPI.pwdFindCheckCode(source,
				checkCode);
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PWD_FIND_CHECKCODE).addHeader("Cookie", session)
				.params(params).buildPost();
		return request;
	}

    /**
     * Description: 发送找回密码验证码
     *
     * @param sessionId
     * @param source
     */
	public final UserCenterRequest pwdFindSendCode(String sessionId,
			String source) {
		// Sends the recovery code through the channel named by source, which findPwdType is
		// expected to have offered.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(sessionId, "会话id不能为空"))
				return null;
			if (StringUtils.isEmpty(source, "来源不能为空"))
				return null;
		}
		Map<String, String> params = UserCenterAPI.pwdFindSendCode(source);

		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.PWD_FIND_SENDCODE)
				.addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

	/**
	 * Description: 手机注册 包括两步，一是注册
	 * ，二是注册成功后将手机帐号绑定到新注册的id上
	 * 
	 * @param projectFlag
	 * @param phone
	 * @param pwd
	 * @param code
	 */
	public final UserCenterRequest regPhone(String projectFlag, String phone, String pwd, String code) {
		// Sent without any Cookie; the password is checked by isPwdAvailiabled and posted as
		// typed.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (!StringUtils.isPwdAvailiabled(pwd)) return null;
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
		}
		Map<String, String> params = UserCenterAPI.regPhone(projectFlag, phone, pwd, code);
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.REG_PHONE).params(params).buildPost();
		return request;
	}

	/**
	 * Description: 手机快速注册
	 * (注册、登陆合并为一步)
	 * 
	 * @param phone
	 * @param code
	 * @param sessionId
	 */
	public final UserCenterRequest regPhoneQuick(String sessionId,
			String projectFlag, String phone, String code) {
		// Validation never looks at the session, yet the Cookie header is always added, so an
		// empty session is sent as an empty Cookie value.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
			if (StringUtils.isEmpty(phone, "手机号码不能为空!")) return null;
			if (!RegularPhone.isMobile(phone)) {
				ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
				return null;
			}
			if (StringUtils.isEmpty(code, "短信验证码不能为空!")) return null;
			if (StringUtils.isEmpty(projectFlag, "项目标识不能为空!")) return null;
		}
		Map<String, String> params = UserCenterAPI.regPhoneQuick(projectFlag, phone, code);
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.REG_QUICK).addHeader("Cookie", sessionId).params(params).buildPost();
		return request;
	}

    /**
     * Description: 注册情况下添加手机号码
     *
     * @param parseMid
     * @param parsePhone
     * @param parseSession
     */
    public UserCenterRequest sendMsgForRegistered(String parseMid, String parsePhone,
			String parseSession,String captchaCode) {
		// Builds a JSON payload containing mid, phone, a timestamp in seconds and an optional
		// checkCode, signs it, encrypts the whole JSON and posts it as a single data parameter.
		// Only an empty mid or phone returns null; the session is not checked.
		UserCenterRequest request = null;
		if (TextUtils.isEmpty(parseMid) || TextUtils.isEmpty(parsePhone)) {
			return request;
		}
		
		String sign = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("mid", parseMid);
			jo.put("phone", parsePhone);
			// Seconds, not milliseconds: 12 345 678 ms becomes 12 345.
			jo.put("timestamp", System.currentTimeMillis() / 1000);
			if(!TextUtils.isEmpty(captchaCode)){
				jo.put("checkCode", captchaCode);
			}
			// The signature covers only mid, phone and timestamp, so checkCode is sent without
			// being signed.
			Map<String,String> cmap = new HashMap<String,String>();
			cmap.put("mid", parseMid);
			cmap.put("phone", parsePhone);
			// Reads the timestamp back from the JSON, so the signed value matches the one in the
			// payload; a second clock call could be a second later.
			cmap.put("timestamp",  String.valueOf(jo.getLong("timestamp")));
			sign = HttpParamsUtils.buildSign(cmap);
			// An empty signature leaves the sign key out of the JSON rather than sending an empty
			// value.
			if(!TextUtils.isEmpty(sign)){
				jo.put("sign", sign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The encrypted string is the only parameter, so the server has to decrypt it before it
		// can read mid or phone.
		String data = AesEncrypter.encrypt(jo.toString());
		request = new UserCenterRequest.Builder().addParams("data", data)
				.addHeader("Cookie", parseSession)
				.url(RequestURL.PHONE_SEND_LOGIN_CODE_CAPTCHA).buildPost();

		return request;
	}

    /**
     * Same as sendMsgForRegistered, except for the URL, PHONE_SEND_REG_CODE_CAPTCHA, and the name
     * of the captcha argument.
     */
    public UserCenterRequest sendMsgForUnRegister(String parseMid, String parsePhone,
			String parseSession,String checkCode) {
		UserCenterRequest request = null;
		if (TextUtils.isEmpty(parseMid) || TextUtils.isEmpty(parsePhone)) {
			return request;
		}
		String sign = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("mid", parseMid);
			jo.put("phone", parsePhone);
			// The timestamp is in seconds and is read back below for signing, as in
			// sendMsgForRegistered.
			jo.put("timestamp", System.currentTimeMillis() / 1000);
			if(!TextUtils.isEmpty(checkCode)){
				jo.put("checkCode", checkCode);
			}
			Map<String,String> cmap = new HashMap<String,String>();
			cmap.put("mid", parseMid);
			cmap.put("phone", parsePhone);
			cmap.put("timestamp",  String.valueOf(jo.getLong("timestamp")));
			// The sign again covers mid, phone and timestamp only, never checkCode.
			sign = HttpParamsUtils.buildSign(cmap);
			if(!TextUtils.isEmpty(sign)){
				jo.put("sign", sign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Encrypted even if the try block failed partway, so the request can carry an incomplete
		// payload.
		String data = AesEncrypter.encrypt(jo.toString());
		request = new UserCenterRequest.Builder().addParams("data", data)
				.addHeader("Cookie", parseSession)
				.url(RequestURL.PHONE_SEND_REG_CODE_CAPTCHA).buildPost();
		return request;
	}

	/**
	 * Convenience form for plain certificate streams, with no BKS key store and no password.
	 */
	public void setCertificate(InputStream... certificates) {
		setCertificates(certificates, null, null);
	}

	/**
	 * Passes the certificates, the BKS file and the password straight to the shared
	 * OKHttpClientManager, so they affect every request built afterwards through that manager.
	 */
	public void setCertificates(InputStream[] certificates,
			InputStream bksFile, String password) {
		OKHttpClientManager.getInstance().setCertificates(certificates, bksFile,
				password);
	}

    /**
     * Description: 设置密码输入框
     *
     * @param sessionId
     * @param newPwd
     */
    public final UserCenterRequest setPassword(String sessionId,
                                                   String oldPwd,
                                                   String newPwd) {
        // Checks run in this order: empty, isPwdAvailiabled, trimmed length 6 to 16, session. Only
        // newPwd reaches the params.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if (isEnableCheckInputParams) {
            if(StringUtils.isEmpty(newPwd, "请输入密码"))
                return null;
            if (!StringUtils.isPwdAvailiabled(newPwd))
                return null;
            // Same bounds as in password(): a trimmed length of 5 fails and 6 passes.
            if (newPwd.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return null;
            }
            // A trimmed length of 17 or more fails.
            if (newPwd.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return null;
            }
            if (StringUtils.isEmpty(sessionId, "请重新登录!"))
                return null;
        }
        Map<String, String> params = UserCenterAPI.setPassword(newPwd);
        UserCenterRequest request = new UserCenterRequest.Builder()
                .url(RequestURL.SETPASSWORD).addHeader("Cookie",sessionId)
                .params(params).buildPost();
        return request;
    }

    /**
     * Description:  第三方登陆
     */
    public final UserCenterRequest thirdLogin(String openId, String accessToken) {
        // Runs no validation whatever the global flag says; the openId and accessToken go
        // unchecked into UserCenterAPI.qqLogin.
        return new UserCenterRequest.Builder().url(RequestURL.QQ_LOGIN).params(UserCenterAPI.qqLogin(openId,accessToken)).buildPost();
    }

    /**
     * Description:生活号登录
     */
    public UserCenterRequest unionlogin(String token, String projectFlag, String columnFlag, String sessionId, String source){
        // All five inputs are required when checking is on; the token and the session fail without
        // any message.
        boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
        if(isEnableCheckInputParams){
            if(TextUtils.isEmpty(token)){
                return null;
            }
            if(StringUtils.isEmpty(projectFlag,"项目标识不能为空")){
                return null;
            }
            if(StringUtils.isEmpty(columnFlag,"被调应用项目标识不能为空")){
                return null;
            }
            if(TextUtils.isEmpty(sessionId)){
                return null;
            }
            if(TextUtils.isEmpty(source)){
                return null;
            }
        }
		String s = "";
		// replace removes every "I=" occurrence, not just a leading one: "I=abc" becomes "abc" and
		// "xI=y" becomes "xy".
		if (source.contains("I=")) {
			s = source.replace("I=", "");
		} else {
			s = source;
		}
        String data = "";
        try {
            // If encryption throws, data stays "" and the check below then returns null.
            data = AesEncrypter.encrypt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The MD5 of the token travels in the X-UC-FTOKEN header, never the token itself.
		String md5Token = MD5Utils.strMD5(token);
		UserCenterRequest request = null;
		// A request is built only when both the encrypted source and the token hash are non-empty;
		// otherwise the method returns null.
		if(!TextUtils.isEmpty(data) && !TextUtils.isEmpty(md5Token)){
			Map<String,String> params = UserCenterAPI.unionlogin(projectFlag, columnFlag, data);
            request = new UserCenterRequest.Builder().addParamsOrder(params).addHeader("X-UC-FTOKEN",md5Token).addHeader("Cookie",sessionId).url(RequestURL.UNION_LOGIN_URL).buildPost();
		}
        return request;
    }

    /**
     * Description: 上传头像
     */
	public final UserCenterRequest uploadAvator(String sessionId, String path) {
		// When checking is on, the file must exist, decode as a bitmap and be at most 500 KB; the
		// first failure returns null.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
            if(StringUtils.isEmpty(sessionId, "请登录") || StringUtils.isEmpty(path, "头像路径不能为空"))
                return null;

            File file = new File(path);
            if(file == null || !file.exists()) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return null;
            }
            // Decoding the whole image only proves the file is a picture; the bitmap itself is
            // never uploaded.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if(bitmap == null) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return null;
            }

            // Integer division: 513 023 bytes gives 500 and passes, while 513 024 gives 501 and is
            // rejected.
            if(file.length() / 1024 > 500) {
                ToastUtils.showLongToast("图片太大，请重新上传");
                return null;
            }
            // 回收
            bitmap.recycle();
        }
		// Rebuilt from the path here because the earlier File exists only inside the checking
		// block.
		File file = new File(path);
		// Uploads the file as multipart with the session Cookie; no other params are set.
		UserCenterRequest request = new UserCenterRequest.Builder()
				.url(RequestURL.AVATOR_UPLOAD)
				.addHeader("Content-Type", "multipart/form-data")
				.addHeader("Cookie", sessionId).file(file).buildPost();
		return request;
	}

	/**
	 * Description: 获取用户资料
	 */
	public final UserCenterRequest userInfo(String sessionId) {
		// A GET carrying only the session Cookie; the profile is identified entirely by that
		// session.
		boolean isEnableCheckInputParams = UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS;
		if (isEnableCheckInputParams) {
            if (StringUtils.isEmpty(sessionId, "请重新登录!")) return null;
        }
		UserCenterRequest request = new UserCenterRequest.Builder().url(RequestURL.USER_INFO).addHeader("Cookie", sessionId).buildGet();
		return request;
	}
}
