(function () {
  var v = document.getElementsByTagName('video')[0], t = window.priviliaVideoEventTrigger, started = false;
  if (!v || !t) return;
  var on = function (name, f) { v.addEventListener(name, f); };
  on('loadedmetadata', function () { t.callOnVideoLoad(JSON.stringify({currentTime: v.currentTime, duration: v.duration, videoWidth: v.videoWidth, videoHeight: v.videoHeight, autoplay: v.autoplay, muted: v.muted, volume: v.volume})); });
  on('play', function () { if (started) t.callOnVideoPlay(); else { started = true; t.callOnVideoStart(); } });
  on('pause', function () { if (!v.ended) t.callOnVideoPause(); });
  on('ended', function () { t.callOnVideoEnd(); });
  on('error', function () { t.callOnVideoError(); });
  on('volumechange', function () { t.callOnVideoVolumeChange(v.volume, v.muted); });
  on('timeupdate', function () { t.callOnVideoTimeUpdate(v.currentTime, v.duration); });
})();
