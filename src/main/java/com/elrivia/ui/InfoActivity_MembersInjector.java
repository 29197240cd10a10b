/*
 * Dagger members injector for InfoActivity; it copies a DatabaseHandler from its provider into the
 * activity's injected field, and create builds the injector from that provider.
 */
package com.elrivia.ui;

import com.elrivia.database.DatabaseHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfoActivity_MembersInjector implements MembersInjector<InfoActivity>{
 private final Provider<DatabaseHandler> mDatabaseHandlerProvider;
 
 public InfoActivity_MembersInjector(Provider<DatabaseHandler> mDatabaseHandlerProvider) {  
  this.mDatabaseHandlerProvider = mDatabaseHandlerProvider; 
  } 

 public static MembersInjector<InfoActivity>
 create(Provider<DatabaseHandler> mDatabaseHandlerProvider) { 
  return new InfoActivity_MembersInjector(mDatabaseHandlerProvider); 
 } 

 @Override 
 public void injectMembers(InfoActivity instance) {  
  // A new provider.get() is taken for each injection, so scoping is decided by the provider.
  injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());  
 } 

 public static void injectMDatabaseHandler(InfoActivity instance, DatabaseHandler mDatabaseHandler) {
  instance.mDatabaseHandler = mDatabaseHandler;  
 }
}
