/*
 * Picks the game's display language, saves it as a short code in a text file under the app's files
 * directory, and fills a set of public static string fields with the matching translated texts.
 * getPhoneLanguage reads the saved code through read. Only when no code is saved does it map the
 * device's preferred locale to one of three codes and save it with write. setLanguageText reads
 * the same file again and calls jianti, TaiWen or English to assign the text fields. Until one of
 * those runs, every text field is null, so callers should run setLanguageText before reading any
 * text.
 */
package com.ixnevio.gamecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class LanguageConfig {

	/**
	 * 当前语言的值 ： 简体中文 泰文 英文 默认为：英文
	 */
	public static String CURRENT_VALUE = "en_us";
	/**
	 * Fallback code used when no saved code exists. getPhoneLanguage overwrites it when the device
	 * locale matches, so a later setLanguageText in the same process falls back to that detected
	 * value rather than English if the file is still missing.
	 */
	private static String DEFAULT_LAN = LanguageConfig.EN_LAN;
	public static final String SG_LAN = "zh_sg";
	/**
	 * Saved and compared exactly as written, case included; the device locale check matches the
	 * separate string th_TH and then stores this value.
	 */
	public static final String TH_LAN = "Th_th";
	public static final String EN_LAN = "en_us";
	public static final String LAN_KEY = "current_lan";
	/**
	 * Texts shared across the app. jianti, TaiWen and English each assign every one of these
	 * fields, so switching language replaces the previous texts with no clearing step.
	 */
	public static String permissionEndWithFailed,permissionRefulsedToast,permissionText,// 权限相关提示
	serverlistLoading,// 加载服务器列表
	netError,// 网络失败
	toast,// 提示
	repeat,cancel,sure,// 重试 取消 确认
	userLoading,dyUpdate,resFailed,upZip,upZipFailed,login,findnewVersion,// 找到最新版本
	update,// 更新
	exit,// 退出
	updating,dlFailed,handDown,checking,checkList,resnotComplete
	,initLoading,noListsetting,noproductInfo,noMicPermission,voiceTimeTooShort,uploadVoiceFailed;

	/**
	 * 获取当前语言。已保存过语言时直接返回保存的值，否则根据手机系统语言确定并保存。
	 *
	 * @return 返回当前语言。例如：系统设置的是“中文-中国”，则返回“zh_sg”
	 */
	@SuppressLint("NewApi")
	public static String getPhoneLanguage(Context c) {

		// A non-empty saved code takes priority over the device locale, so changing the system
		// language after the first launch does not change the result here.
		CURRENT_VALUE = read(c);

		if (!TextUtils.isEmpty(CURRENT_VALUE)) {
			System.out.println("不是第一次设置...");
			return CURRENT_VALUE;
		} else {
			System.out.println("第一次设置...");
		}

		// From Android N, the first entry of the user's ordered locale list is the preferred
		// language. Older versions only offer the process default locale, and both branches apply
		// the same mapping.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			Locale defLocale = LocaleList.getDefault().get(0);
			String language = defLocale.getLanguage();
			// Builds a key such as zh_CN from language and country. This is the same form
			// Locale.toString gives for SIMPLIFIED_CHINESE (zh_CN), UK (en_GB) and US (en_US), so
			// those constants compare directly.
			language = language + "_" + defLocale.getCountry();
			// For a device set to Chinese (China), the key zh_CN maps to zh_sg. A key like zh_TW
			// or fr_FR matches no branch, and DEFAULT_LAN keeps its previous value.
			if (TextUtils.equals(language, Locale.SIMPLIFIED_CHINESE.toString())) {
				DEFAULT_LAN = LanguageConfig.SG_LAN;
			} else if (TextUtils.equals(language, "th_TH")) {
				DEFAULT_LAN  = LanguageConfig.TH_LAN;
			} else if (TextUtils.equals(language, Locale.UK.toString()) || TextUtils.equals(language, Locale.US.toString())) {
				DEFAULT_LAN = LanguageConfig.EN_LAN;
			}
			System.out.println("language:" + language);
		} else {
			Locale defLocale = Locale.getDefault();
			// 获取当前系统语言
			String language = defLocale.getLanguage();
			language = language + "_" + defLocale.getCountry();
			if (TextUtils.equals(language, Locale.SIMPLIFIED_CHINESE.toString())) {
				DEFAULT_LAN = LanguageConfig.SG_LAN;
			} else if (TextUtils.equals(language, "th_TH")) {
				DEFAULT_LAN  = LanguageConfig.TH_LAN;
			} else if (TextUtils.equals(language, Locale.UK.toString()) || TextUtils.equals(language, Locale.US.toString())) {
				DEFAULT_LAN = LanguageConfig.EN_LAN;
			}
			System.out.println("language:" + language);
		}

		// The detected code is saved so that later calls take the early return above.
		CURRENT_VALUE = DEFAULT_LAN;

		// The returned code is the detected one whatever write reports.
		write(c, CURRENT_VALUE);
		return CURRENT_VALUE;
	}

	/**
	 * 根据保存的语言配置游戏内所有文字。
	 */
	public static void setLanguageText(Context context) {

		// Reads the file again instead of trusting CURRENT_VALUE, so this works whether or not
		// getPhoneLanguage ran earlier.
		CURRENT_VALUE = read(context);
		if (TextUtils.isEmpty(CURRENT_VALUE)) {
			System.out.println("第一次启动...");
			// 第一次启动
			CURRENT_VALUE = DEFAULT_LAN;
		}

		// A saved code that matches none of the three constants falls through to English.
		if (TextUtils.equals(CURRENT_VALUE, LanguageConfig.SG_LAN)) {
			jianti();
		} else if (TextUtils.equals(CURRENT_VALUE, LanguageConfig.TH_LAN)) {
			TaiWen();
		} else if (TextUtils.equals(CURRENT_VALUE, LanguageConfig.EN_LAN)) {
			English();
		} else {
			English();
		}
	}

	public static void jianti() {

		permissionEndWithFailed = "您拒绝了授权，启动失败";
		permissionRefulsedToast = "为确保游戏资料完整及可以正常登入游戏，请授予「读写外部存储装置」的权限，系统将不会执行游戏档案存取以及登入游戏以外的行为";
		permissionText = "为了正常使用游戏中的「语音」功能,您需要提供「录音」权限";
		serverlistLoading = "载入服务器列表...";
		netError = "网络连接错误，请连接网络后继续";
		toast = "提示";
		repeat = "重试";
		cancel = "取消";
		sure = "确认";
		userLoading = "加载用户信息...";
		dyUpdate = "载入动态更新...";
		resFailed = "欢迎来到 圣鬪士星矢：银河之魂。如果您无法连接到游戏，请更改您的网络环境，然后重试。";
		upZip = "游戏资源解压中，即将进入游戏...";
		upZipFailed = "资源解压失败,请重新启动游戏并下载";
		login = "正在登入...";
		findnewVersion = "发现新版本:";
		update = "更新";
		exit = "退出";
		updating = "正在更新";
		dlFailed = "下载新版本失败";
		handDown = "手动更新";
		checking = "正在检查更新...";
		checkList = "正在檢查更新列表...";
		resnotComplete = "资源下载未完成成，无法进入游戏，请更换网络后再试";
		initLoading = "第一次启动初始化资源中(不消耗流量)...";
		noListsetting = "该安装包没有list.settings，亲重新出包";
		noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";
		noMicPermission = "麦克风权限未开启";
		voiceTimeTooShort = "语音时间过短";
		uploadVoiceFailed = "网络异常，保存语音失败";
	}

	public static void TaiWen() {
		permissionEndWithFailed = "ไม่สามารถดำเนินการต่อได้ เนื่องจากคุณปฏิเสธการอนุญาต";
		permissionRefulsedToast = "โปรดให้สิทธิ์เข้าถึง “การอ่านและเขียนพื้นที่จัดเก็บข้อมูลภายนอก” เพื่อให้แน่ใจว่าคุณจะได้รับข้อมูลเกมที่สมบูรณ์ และสามารถเข้าสู่เกมได้ตามปกติ ระบบจะไม่ดำเนินการใด ๆ นอกเหนือจากการใช้พื้นที่ในการเข้าถึงไฟล์เกม และการล็อกอินเข้าสู่เกม";
		permissionText = "เพื่อการใช้งานฟังก์ชัน เสียงพูด อย่างเป็นปกติ คุณต้องให้สิทธิ์ในการ บันทึกเสียง";
		serverlistLoading = "โหลดรายการเซิร์ฟเวอร์";
		netError = "การเชื่อมต่ออินเทอร์เน็ตผิดพลาด ดำเนินการต่อหลังจากเชื่อมต่ออินเทอร์เน็ตหรือไม่";
		toast = "แนะนำ";
		repeat = "ลองใหม่";
		cancel = "ยกเลิก";
		sure = "ยืนยัน";
		userLoading = "โหลดข้อมูลผู้ใช้";
		dyUpdate = "อัพเดทสถานะการโหลด";
		resFailed = "ยินดีต้อนรับสู่เซนต์เซย์ย่า: กาแล็กซีสปิริตส์หากท่านไม่สามารถเข้าสู่เกม กรุณาตรวจสอบการเชื่อมต่ออินเทอร์เน็ตอีกครั้งแล้วลองใหม่";
		upZip = "อยู่ระหว่างคลายแพ็กทรัพยากรเกม กำลังจะเข้าสู่เกม";
		upZipFailed = "การคลายแพ็กทรัพยากรล้มเหลว โปรดเริ่มต้นเกมและดาวน์โหลดใหม่อีกครั้ง";
		login = "กำลังล็อกอิน";
		findnewVersion = "พบเวอร์ชั่นใหม่:";
		update = "อัพเดท";
		exit = "ออก";
		updating = "กำลังอัพเดท";
		dlFailed = "การดาวน์โหลดเวอร์ชั่นใหม่ล้มเหลว";
		handDown = "อัพเดทแบบแมนนวล";
		checking = "กำลังตรวจสอบอัพเดท";
		checkList = "กำลังลังตรวจสอบรายการอัพเดท";
		resnotComplete = "การดาวน์โหลดทรัพยากรยังไม่เสร็จสมบูรณ์ ไม่สามารถล็อกอินเข้าสู่เกม โปรดเปลี่ยนเครือข่ายอินเทอร์เน็ตแล้วลองใหม่อีกครั้ง ขอขอบคุณในความร่วมมือ";
		initLoading = "เริ่มต้นครั้งแรก กำลังตั้งค่าเริ่มต้นทรัพยากร (ไม่ใช้ข้อมูลอินเทอร์เน็ต)";
		noListsetting = "该安装包没有list.settings，亲重新出包";
		noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";
		noMicPermission = "ยังไม่อนุญาตให้ใช้ไมโครโฟน";
		voiceTimeTooShort = "คลิปเสียงสั้นเกินไป";
		uploadVoiceFailed = "การเชื่อมต่ออินเทอร์เน็ตผิดพลาด บันทึกคลิปเสียงไม่สำเร็จ";
	}

	public static void riben() {

	}

	public static void English() {
		permissionEndWithFailed = "Fail to start due to the permission is rejected";
		permissionRefulsedToast = "Please turn on the “Read & Write External Storage” permission to verify completion of the game, and ensure that you can login normally. The system will perform only action regarding to game file access and game login";
		permissionText = "To use the “Voice” function in the game, you need to provide the access for “Voice Recording”.";
		serverlistLoading = "Loading server list...";
		netError = "Network connection failed, please try again";
		toast = "Prompt";
		repeat = "Retry";
		cancel = "Cancel";
		sure = "Confirm";
		userLoading = "Loading user information...";
		dyUpdate = "Loading dynamic updates...";
		resFailed = "Welcome to Saint Seiya: Galaxy Spirits\r\n" +
				"If you are unable to connect to the game, please change your network environment and try again.";
		upZip = "Unzipping...";
		upZipFailed = "unzipping failed...";
		login = "loading...";
		findnewVersion = "Found new version:";
		update = "Update";
		exit = "Exit";
		updating = "Updating";
		dlFailed = "Download new version failed";
		handDown = "Manual update";
		checking = "Detecting updates...";
		checkList = "Detecting update list...";
		resnotComplete = "Not completed update may cause connect server failed";
		initLoading = "The first time the initializing resource (no data is consumed)...";
		noListsetting = "该安装包没有list.settings，亲重新出包";
		noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";
		noMicPermission = "Microphone permission is not turned on";
		voiceTimeTooShort = "Voice clip is too short";
		uploadVoiceFailed = "Network connection error. Failed to save voice clip";
	}

	public static boolean write(Context context, String value) {
		boolean result = true;
		FileOutputStream fos = null;
		try {
			// App-private files directory plus language.txt; read builds the same path.
			String dirPath = context.getFilesDir().getAbsolutePath() + File.separator + "language.txt";
			File file = new File(dirPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			// FileOutputStream truncates, so the file holds only the latest code. getBytes uses
			// the platform default charset, the same one read uses when decoding.
			fos = new FileOutputStream(file);
			fos.write(value.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			System.out.println("写入语言文件异常：" + e.toString());
			// Any exception, including one from a null value, is caught and reported only through
			// the false return.
			result = false;
		}

		if (result) {
			System.out.println("写入语言文件成功...");
		}
		return result;
	}

	public static String read(Context context) {
		String msg = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			String dirPath = context.getFilesDir().getAbsolutePath() + File.separator + "language.txt";
			File file = new File(dirPath);
			// A missing directory or file returns null, which callers detect with
			// TextUtils.isEmpty and treat as the first launch.
			if (!file.getParentFile().exists()) {
				return msg;
			}

			if (!file.exists()) {
				return msg;
			}

			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = 0;
			// Copies the file in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = fis.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
			baos.flush();
			// Decodes with the default charset. An empty file yields an empty string, which
			// callers also treat as no saved code.
			msg = baos.toString();
			System.out.println("读取到的语言为： msg:" + msg);
		} catch (Exception e) {
			// On a read error msg stays null, so callers fall back to locale detection or
			// DEFAULT_LAN.
			System.out.println("读取语言文件异常：" + e.toString());
		} finally {
			// Errors while closing are swallowed, and msg is still returned with whatever was
			// read.
			try {
				if (baos != null) {
					baos.close();
				}

				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return msg;
	}
}
