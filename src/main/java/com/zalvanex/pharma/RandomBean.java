package com.zalvanex.pharma;

/**
 * Row of getnotificationreport.php; no screen reads it.
 */
public class RandomBean {
}
