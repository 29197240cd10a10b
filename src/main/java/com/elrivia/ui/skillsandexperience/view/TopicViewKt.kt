package com.elrivia.ui.skillsandexperience.view
