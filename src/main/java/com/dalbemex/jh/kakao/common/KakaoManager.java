/*
 * Declares an empty class with no fields or methods.
 */
package com.dalbemex.jh.kakao.common;

public class KakaoManager {

}
