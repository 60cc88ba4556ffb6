{
  "FontView": [
    {
      "name": "Photo Frames",
      "logo": "${base}/moreapps/photoframes_logo.png",
      "package": "com.example.photoframes",
      "image": "${base}/moreapps/photoframes_image.png"
    },
    {
      "name": "Collage Maker",
      "logo": "${base}/moreapps/collagemaker_logo.png",
      "package": "com.example.collagemaker",
      "image": "${base}/moreapps/collagemaker_image.png"
    },
    {
      "name": "Text on Photo",
      "logo": "${base}/moreapps/textonphoto_logo.png",
      "package": "com.example.textonphoto",
      "image": "${base}/moreapps/textonphoto_image.png"
    },
    {
      "name": "Beauty Camera",
      "logo": "${base}/moreapps/beautycamera_logo.png",
      "package": "com.example.beautycamera",
      "image": "${base}/moreapps/beautycamera_image.png"
    }
  ],
  "WildPhotoEditor": [
    {
      "name": "Blur Background",
      "logo": "${base}/moreapps/blurbackground_logo.png",
      "package": "com.example.blurbackground",
      "image": "${base}/moreapps/blurbackground_image.png"
    },
    {
      "name": "Mirror Photo",
      "logo": "${base}/moreapps/mirrorphoto_logo.png",
      "package": "com.example.mirrorphoto",
      "image": "${base}/moreapps/mirrorphoto_image.png"
    },
    {
      "name": "Sketch Effects",
      "logo": "${base}/moreapps/sketcheffects_logo.png",
      "package": "com.example.sketcheffects",
      "image": "${base}/moreapps/sketcheffects_image.png"
    },
    {
      "name": "Cartoon Face",
      "logo": "${base}/moreapps/cartoonface_logo.png",
      "package": "com.example.cartoonface",
      "image": "${base}/moreapps/cartoonface_image.png"
    }
  ]
}
