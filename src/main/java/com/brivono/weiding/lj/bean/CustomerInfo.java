/*
 * Declares an empty customer bean with no fields or methods.
 */
package com.brivono.weiding.lj.bean;

public class CustomerInfo 
{	
}
