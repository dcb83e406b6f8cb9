package com.fendavik.zhoushanapp.sqlite;

/**
 * Selects the database in DalBase. Both values lead to data.db3.
 */
public enum dbEnum
{
	//业务数据库
	BUSINESS, 
	//数据字典
	DICTIONARY;
}
