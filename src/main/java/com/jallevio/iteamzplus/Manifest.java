/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.jallevio.iteamzplus;

public final class Manifest 
{
  public static final class permission 
  {
    public static final String C2D_MESSAGE="com.jallevio.iteamzplus.permission.C2D_MESSAGE"; 
  	}
}
