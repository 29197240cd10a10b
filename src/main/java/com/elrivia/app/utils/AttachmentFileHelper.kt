package com.elrivia.app.utils

/**
 * Вложение из вне
 * Папка файлов = files/attachments
 * !!FileProvider должен быть доступен по Uri
 */
object AttachmentFileHelper : FileHelperBase("attachments")
