{
 "generalConfig": {
  "siteCode": "RVT",
  "contentApiUrlPattern": "${base}/content/%sgraphql?",
  "publicationName": "The Riverton Ledger (QA)",
  "website": "${base}/",
  "twitterHandle": "rivertonledger",
  "tosUrl": "${base}/pages/terms.html",
  "privacyPolicyUrl": "${base}/pages/privacy.html",
  "caPrivacyPolicyUrl": "${base}/pages/privacy.html",
  "faqUrl": "${base}/pages/faq.html",
  "adChoicesUrl": "${base}/pages/ad-choices.html",
  "relatedArticlesEnabled": true,
  "inlineGalleriesEnabled": true,
  "taboolaArticleRecommendationsEnabled": true,
  "taboolaVideoRecommendationsEnabled": true,
  "hearStoryEnabled": true,
  "commentSite": "${base}/pages/comments.html",
  "localContentMatching": {
    "enabled": true,
    "tag_siteCode": {
      "tag-harvest-fair": "MHW"
    },
    "siteCode_display": {
      "MHW": "Maple Hollow Herald"
    }
  },
  "nightModeEnabled": true,
  "subscribeMenuButtonEnabled": true,
  "numRecentSectionsToRemember": 6,
  "localContentRadius": 50,
  "maxLocalContentRadius": 200,
  "iabSkus": [
   {
    "sku": "rvt_digital_monthly",
    "type": "subs",
    "purchaseable": true,
    "category": "general"
   }
  ],
  "newsletterBusinessUnitCode": "RVT",
  "newsletterListCodes": [
   "RVT-MORNING"
  ],
  "newsletterWebLandingPageUrl": "${base}/pages/newsletters.html",
  "newsletters": {
   "businessUnitCode": "RVT",
   "thumbnailUrlTemplate": "${base}/images/newsletters/",
   "list": [
    {
     "enabled": true,
     "position": 4,
     "fronts": [
      "home",
      "news"
     ],
     "listCode": "RVT-MORNING",
     "color": "#1665CF"
    },
    {
     "enabled": true,
     "position": 3,
     "fronts": [
      "sports"
     ],
     "listCode": "RVT-SPORTS",
     "color": "#0B7A3E"
    }
   ]
  },
  "continuousLoadMore": {
   "enabled": true,
   "searchCount": 3,
   "searchInterval": 5
  },
  "popularFrontEnabled": true,
  "forYouFrontEnabled": true,
  "followTopicsEnabled": true,
  "numFollowTopicResultsToDisplay": 20
 },
 "followableTopics": [
  {
   "category": "Local",
   "topics": [
    {
     "name": "City Council",
     "front": "city-council",
     "content_tag_id": "tag-city-council"
    },
    {
     "name": "Schools",
     "front": "schools",
     "content_tag_id": "tag-schools"
    },
    {
     "name": "Roads and Bridges",
     "front": "roads",
     "content_tag_id": "tag-roads"
    }
   ]
  },
  {
   "category": "Sports",
   "topics": [
    {
     "name": "Riverton Otters",
     "front": "otters",
     "content_tag_id": "tag-riverton-otters",
     "acronym": "RIV",
     "team_id": "pbl-riv",
     "league": "PBL"
    },
    {
     "name": "High School Sports",
     "front": "high-school-sports",
     "content_tag_id": "tag-high-school-sports"
    }
   ]
  }
 ],
 "environments": {
  "production": {
   "assetUrlPattern": "${base}/story/%1$s?api_key=%2$s",
   "nativeScoresBaseUrl": "${base}/sports/league/",
   "nativeScoresLeaguesBaseUrl": "${base}/sports/leagues.json",
   "newsletterSignupUrl": "${base}/newsletters/signup",
   "taboolaBaseUrl": "${base}/taboola/%1$s/%2$s/recommendations.",
   "dayGalleryTagMap": {
    "photos": "tag-parks"
   }
  },
  "staging": {
   "assetUrlPattern": "${base}/story/%1$s?api_key=%2$s",
   "nativeScoresBaseUrl": "${base}/sports/league/",
   "nativeScoresLeaguesBaseUrl": "${base}/sports/leagues.json",
   "newsletterSignupUrl": "${base}/newsletters/signup",
   "taboolaBaseUrl": "${base}/taboola/%1$s/%2$s/recommendations.",
   "dayGalleryTagMap": {
    "photos": "tag-parks"
   }
  }
 },
 "locations": [
  {
   "city": "Riverton",
   "state": "TN",
   "stateLong": "Tennessee",
   "zip": "38001",
   "country": "US",
   "timezone": "America/Chicago",
   "latitude": 36.1,
   "longitude": -86.8,
   "accuweatherCityId": 348001
  },
  {
   "city": "Maple Hollow",
   "state": "TN",
   "stateLong": "Tennessee",
   "zip": "38040",
   "country": "US",
   "timezone": "America/Chicago",
   "latitude": 35.9,
   "longitude": -87.2,
   "accuweatherCityId": 348002
  }
 ],
 "scoreboard": {
  "scoreboardEnabled": true
 },
 "searchConfig": {
  "name": "search",
  "searchEnabled": true,
  "numSearchResultsToDisplay": 20,
  "adInterval": 5
 },
 "frontModulesConfigurations": {
  "singleColumnDefault": {
   "name": "default",
   "moduleConfigs": [
    {
     "type": "weather",
     "position": 2
    },
    {
     "type": "popularContent",
     "position": 6,
     "itemCount": 5
    }
   ]
  },
  "multiColumnDefault": {
   "name": "default",
   "moduleConfigs": [
    {
     "type": "weather",
     "position": 2
    }
   ]
  },
  "singleColumn": [
   {
    "name": "sports",
    "usesDefault": true,
    "moduleConfigs": [
     {
      "type": "scores",
      "position": 1
     }
    ]
   }
  ],
  "multiColumn": [],
  "groupingConfigurations": []
 },
 "firefly": {
  "hostname": "localhost",
  "uaid": "RVT-UAID",
  "registrationEnabled": true,
  "customTabsEnabled": false,
  "paywallTextTitle": "Keep reading The Riverton Ledger",
  "paywallTextBody": "Subscribe for unlimited access to local news.",
  "paywallTextSubscribe": "Subscribe",
  "paywallTextSignIn": "Sign in"
 },
 "adConfiguration": {
  "testNetworkCode": "0000",
  "prodNetworkCode": "0000",
  "adUnitPrefix": "/0000/rvt-app",
  "adUnitPrefixTablet": "/0000/rvt-app-tablet",
  "frontMinimumStoriesForAd": 3,
  "frontAdAfterStoryNumber": 3,
  "articleMinimumParagraphsForAd": 3,
  "articleAdAfterParagraphNumber": 2,
  "inlineGalleryFirstAdAfterSlideNumber": 2,
  "inlineGalleryAdFrequency": 4,
  "fullscreenGalleryFirstAdAfterSlideNumber": 2,
  "fullscreenGalleryAdFrequency": 4,
  "deviceBuckets": [
   {
    "bucket": "normal",
    "adUnitProduct": "phone",
    "positionSizes": [
     {
      "position": "banner",
      "sizes": [
       "320x50"
      ]
     },
     {
      "position": "poster",
      "sizes": [
       "300x250"
      ]
     }
    ]
   }
  ]
 },
 "alertTags": [
  {
   "prefKey": "breaking",
   "name": "Breaking news",
   "summary": "Major local news as it happens",
   "onByDefault": true,
   "internalName": "breaking",
   "analyticsName": "breaking"
  },
  {
   "prefKey": "sports",
   "name": "Sports",
   "summary": "Scores and Otters news",
   "onByDefault": false,
   "internalName": "sports",
   "analyticsName": "sports"
  }
 ],
 "personalizedModules": [],
 "breakingNewsAlertHatEnabled": true,
 "targeted_config": {
  "production": "config_production"
 },
 "suggestedTopicsConfig": {
  "suggestedTopics": [
   {
    "id": "tag-city-council",
    "displayName": "City Council",
    "hat": "Local"
   },
   {
    "id": "tag-schools",
    "displayName": "Schools",
    "hat": "Local"
   },
   {
    "id": "tag-food",
    "displayName": "Food and Dining",
    "hat": "Life"
   }
  ],
  "trendingTopics": [
   {
    "id": "tag-riverton-otters",
    "displayName": "Riverton Otters",
    "hat": "Sports"
   },
   {
    "id": "tag-arts",
    "displayName": "Arts",
    "hat": "Entertainment"
   }
  ],
  "featuredTopicsConfigs": []
 }
}
