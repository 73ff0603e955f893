package com.zerog.common.java.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SupportStringUtilTest {
   @Test
   public void escapedUnicodeIsDecoded() {
      assertEquals("Caf\u00e9 \u00a9 2000", StringUtil.convertFromEscapedUnicode("Caf\\u00e9 \\u00A9 2000"));
   }

   @Test
   public void escapedBackslashAndBrokenEscapesStayAsTheyAre() {
      assertEquals("C:\\\\users \\u00 \\uZZZZ end\\u", StringUtil.convertFromEscapedUnicode("C:\\\\users \\u00 \\uZZZZ end\\u"));
   }
}
