package com.zalvanex.pharma;

public class VisitApporvalActivity extends VisitActivity {
}
