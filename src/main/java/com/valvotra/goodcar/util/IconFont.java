package com.valvotra.goodcar.util;

public class IconFont {

	// 图标字体由 MyApplication 直接设给 IconTextView.typeface，这里无需再做什么
	public static void initIcontype() {
	}
}
