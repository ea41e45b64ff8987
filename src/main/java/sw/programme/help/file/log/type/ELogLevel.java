package sw.programme.help.file.log.type;

/**
 * Log的出力的类别
 */
public enum ELogLevel {


	/**
	 * Debug
	 */
	Debug(0, "DEBUG"),
	/**
	 * Info
	 */
	Info(1, "INFO "),
	/**
	 * Warn
	 */
	Warn(2, "WARN "),
	/**
	 * Error
	 */
	Error(3,"ERROR");

	private int Value = 0;		// 枚举的对应值
	private String Name = null;	// 枚举的名称

	ELogLevel(int value, String name) {
		Value = value;
		Name = name;
	}

	/**
	 * 取得枚举的对应值
	 * @return 枚举的对应值
	 */
	public int getValue() {
		return Value;
	}

	/**
	 * 取得枚举的名称
	 * @return 枚举的名称
	 */
	public String getName() {
		return Name;
	}

	/**
	 * 根据Value对应值，获得Log记录的级别
	 * @param value				Log记录的级别
	 * @return ELogLevel		根据Value对应值，获得Log记录的级别
	 */
	public static ELogLevel fromValue(int value) {
		ELogLevel[] allType = ELogLevel.values();
		for (ELogLevel eType : allType) {
			if (eType.getValue() == value) {
				return eType;
			}
		}
		return ELogLevel.Debug;
	}
}
