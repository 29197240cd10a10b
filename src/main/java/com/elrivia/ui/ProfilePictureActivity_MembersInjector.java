/*
 * Dagger members injector for ProfilePictureActivity; it fills the DbProvider and DatabaseHandler
 * fields from two providers, and create is the factory method.
 */
package com.elrivia.ui;

import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfilePictureActivity_MembersInjector implements MembersInjector<ProfilePictureActivity> {
 private final Provider<DbProvider> mDatabaseProvider;
 
 private final Provider<DatabaseHandler> mDatabaseHandlerProvider;
 
 public ProfilePictureActivity_MembersInjector(Provider<DbProvider> mDatabaseProvider,
      Provider<DatabaseHandler> mDatabaseHandlerProvider) {  
  this.mDatabaseProvider = mDatabaseProvider; 
  this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
  } 

 public static MembersInjector<ProfilePictureActivity>
 create(Provider<DbProvider> mDatabaseProvider, Provider<DatabaseHandler> mDatabaseHandlerProvider) { 
  return new ProfilePictureActivity_MembersInjector(mDatabaseProvider, mDatabaseHandlerProvider); 
 } 

 /**
  * Each call draws new values from both providers, the DbProvider first and then the
  * DatabaseHandler. Both fields are package-private, so these static setters in the same package
  * can assign them.
  */
 @Override 
 public void injectMembers(ProfilePictureActivity instance) {  
  injectMDatabase(instance, mDatabaseProvider.get());  
  injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());  
 } 

 /**
  * Static, so a single field can be injected without an injector instance.
  */
 public static void injectMDatabase(ProfilePictureActivity instance, DbProvider mDatabase) {
  instance.mDatabase = mDatabase;  
 }

 public static void injectMDatabaseHandler(ProfilePictureActivity instance,
      DatabaseHandler mDatabaseHandler) {
  instance.mDatabaseHandler = mDatabaseHandler;  
 }
}
