package com.bralevo.activity;

/**
 * 设置页的另一个名字（商城页调用其showUpdateAreaCode）
 */
public class SettingsTabActivity extends MoreActivity {
}
