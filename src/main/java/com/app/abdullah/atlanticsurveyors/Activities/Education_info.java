package com.app.abdullah.atlanticsurveyors.Activities;

import androidx.appcompat.app.AppCompatActivity;

// a screen that opens under its title; its content lies outside this code
public class Education_info extends AppCompatActivity {
}
