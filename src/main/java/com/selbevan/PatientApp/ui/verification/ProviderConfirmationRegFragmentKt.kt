package com.selbevan.PatientApp.ui.verification
