/*
 * Stand-in for the sign-in/billing SDK's signed-in user (the SDK can't be had here); the game
 * reads nothing of it.
 */
package com.garmevan.entity;

public class UserInfo {
}
