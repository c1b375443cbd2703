/*
 * Returns true with a given probability using one shared Random; values at or below 0 never
 * succeed and values at or above 1 always do.
 */
package com.renrenor.global.utils;

import java.util.Random;

public final class RandomUtils {
	
	private static Random random = new Random();
	
	/**
	 * 按给定概率返回true
	 * @param chance - 返回true的概率 例如传入0.2表示五分之一概率
	 */
	public static boolean chance(float chance){
		if(chance <= 0f) return false;
		if(chance >= 1f) return true;
		return random.nextFloat() <= chance;
	}
	
	public static boolean chance(double chance){
		if(chance <= 0f) return false;
		if(chance >= 1f) return true;
		return random.nextDouble() <= chance;
	}
}
