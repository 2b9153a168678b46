package com.example.androidwidgetlibrary.sortlistview;

/**
 * A member in a sorted contact list. Smallest version for small talk (which only keeps a set of
 * them) until the contacts issue brings the list.
 */
public class SortModel {
}
