-- A game's use of the rewarded-moments plug-in.
local kiip = require "plugin.kiip"

kiip.init()
kiip.setTestMode(true)

kiip.registerCallbackForMomentComplete(function(json)
    print("moment complete: " .. json)
end)

kiip.saveMoment("level_complete")
kiip.saveMoment("high_score")
