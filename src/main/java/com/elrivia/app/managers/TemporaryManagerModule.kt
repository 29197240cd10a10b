/*
 * Dagger module that binds each manager interface to a class in this app, one instance per
 * AppScope component. SettingsManager and PersistenceManager inject themselves through
 * DiComponentManager's app component in their constructors, so that component must exist before
 * either provider runs.
 */
package com.elrivia.app.managers

import com.elrivia.app.AppScope
import com.elrivia.app.ImydApp
import com.elrivia.app.managers.lazyLoading.LazyLoadingManager
import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IConversationsManager
import com.velsavio.interfaces.IDesignationManager
import com.velsavio.interfaces.IJobTitleManager
import com.velsavio.interfaces.ILazyLoadingManager
import com.velsavio.interfaces.IPersistenceManager
import com.velsavio.interfaces.IPracticeTypeManager
import com.velsavio.interfaces.ISettingsManager
import dagger.Module
import dagger.Provides

@Module
class TemporaryManagerModule {

    /**
     * AppScope makes Dagger cache this result, so every injection within the scoped component
     * shares one instance.
     */
    @AppScope
    @Provides
    fun provideConversationManager(): IConversationsManager {
        return ConversationManager()
    }

    @AppScope
    @Provides
    fun provideContactsDataSource(): IContactsManager {
        return ContactsManager()
    }

    @AppScope
    @Provides
    fun provideLazyLoadingManager(app: ImydApp): ILazyLoadingManager {
        return LazyLoadingManager(app)
    }

    @AppScope
    @Provides
    fun provideSettingsoManager(): ISettingsManager {
        return SettingsManager()
    }

    /**
     * Its constructor also calls AuthHelper.getInstance with the injected app.
     */
    @AppScope
    @Provides
    fun providePersistenceManager(): IPersistenceManager {
        return PersistenceManager()
    }

    @AppScope
    @Provides
    fun provideDesignationManager(): IDesignationManager {
        return DesignationManager()
    }

    @AppScope
    @Provides
    fun provideJobTitleManager(): IJobTitleManager {
        return JobTitleManager()
    }

    @AppScope
    @Provides
    fun providePracticeTypeManager(): IPracticeTypeManager {
        return PracticeTypeManager()
    }
}
